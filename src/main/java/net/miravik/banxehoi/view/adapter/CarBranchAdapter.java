/*
 * Lists car makers with a name, a formatted newsletter count and an avatar, ordered from the
 * highest count to the lowest. The constructor sorts the supplied list once. getView then reads
 * rows through getBranch, which yields null past the end instead of throwing. Avatars come from
 * ImageUtils.loadCarAvatar when it returns a bitmap; otherwise ImageLoader2 fetches them while the
 * row's progress bar is shown.
 */
package net.miravik.banxehoi.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.model.vo.CarBranchListItem;
import net.miravik.banxehoi.util.ImageLoader2;
import net.miravik.banxehoi.util.ImageUtils;
import net.miravik.banxehoi.util.StringHelper;

public final class CarBranchAdapter extends ArrayAdapter<CarBranchListItem>
{

    private LayoutInflater inflater;
    public ArrayList<CarBranchListItem> branches;

    @SuppressWarnings("unused")
    private Context context;

    public CarBranchAdapter(Context context, ArrayList<CarBranchListItem> items)
    {
        super(context, R.layout.item_car_branch_fully, items);
        inflater = LayoutInflater.from(context);
        this.branches = items;

        // Sort by number of newsletters, highest first
        Collections.sort(branches, new Comparator() {
            @Override
            public int compare(Object preBranch, Object nextBranch) {
                return ((CarBranchListItem)preBranch).getNumOfNewsletter() < ((CarBranchListItem)nextBranch).getNumOfNewsletter() ? 1
                        : ((CarBranchListItem)preBranch).getNumOfNewsletter() > ((CarBranchListItem)nextBranch).getNumOfNewsletter() ? -1 : 0;
            }
        });

        this.context = context;
    }

    @Override
    public int getCount()
    {
        return branches == null ? 0 : branches.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        CarBranchViewHolder holder;

        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.item_car_branch_fully, parent, false);

            holder = new CarBranchViewHolder(convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (CarBranchViewHolder) convertView.getTag();
        }

        CarBranchListItem branch = getBranch(position);

        // When the branch is null nothing is rebound, so a recycled view keeps the previous row's
        // contents.
        if (branch != null && context != null)
        {
            holder.nameView.setText(branch.getName());
            // The count is formatted by StringHelper.formatWithDots and inserted into the
            // num_of_newsletter string resource as its format argument.
            holder.countView.setText(String.format(
                    context.getString(R.string.num_of_newsletter),
                    StringHelper.formatWithDots(branch.getNumOfNewsletter())));

            Bitmap avatarBitmap = ImageUtils.loadCarAvatar(context, branch.getImageUrl());

            if (avatarBitmap != null)
                holder.avatarView.setImageBitmap(avatarBitmap);
            else
                ImageLoader2.displayImageWithProgress(branch.getImageUrl(), holder.avatarView, holder.progressBar);
        }

        return convertView;
    }

    /**
     * Returns null when the list is null or the position is at or beyond its size; getView relies
     * on this to skip binding.
     */
    public CarBranchListItem getBranch(int position)
    {
        if (branches != null && branches.size() > position)
            return branches.get(position);

        return null;
    }

    public static final class CarBranchViewHolder
    {

        TextView nameView;
        TextView countView;
        ImageView avatarView;
        ProgressBar progressBar;

        public CarBranchViewHolder(View root)
        {
            this.nameView = root.findViewById(R.id.tvCarBranchName);
            this.countView = root.findViewById(R.id.tvNumOfNewsletters);
            this.avatarView = root.findViewById(R.id.ivCarBranchAvatar);
            this.progressBar = root.findViewById(R.id.progressBar);
        }

    }

}
