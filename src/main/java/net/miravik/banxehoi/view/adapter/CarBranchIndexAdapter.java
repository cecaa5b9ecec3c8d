/*
 * Builds an indexed list of car makers for fast scrolling: a favourites header row holding a logo
 * grid, then makers grouped under letter section rows. rebuildItems turns the supplied items into
 * that flat row list and fills sectionLetters, which getSections and getPositionForSection read
 * for the SectionIndexer. getView picks a layout from each row's view type (2 for the header, 1
 * for a maker, 0 for a section) and forwards maker selections, from the grid or from the header
 * title, to the OnBranchSelectedListener. rebuildItems reads the Context, so the Context must be
 * stored before rebuildItems runs.
 */
package net.miravik.banxehoi.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.model.CarDataCache;
import net.miravik.banxehoi.model.vo.CarBranchListItem;
import net.miravik.banxehoi.util.SubsequenceMatcher;
import net.miravik.banxehoi.view.callback.IndexListener;
import net.miravik.banxehoi.view.customviews.BaseViewHolder;
import net.miravik.banxehoi.view.customviews.GridViewScrollable;

public final class CarBranchIndexAdapter extends
        ArrayAdapter<CarBranchListItem> implements SectionIndexer {

    /**
     * Rows as displayed, with the header and section rows mixed in. rebuildItems fills a new list,
     * so the list handed to super is left as it was.
     */
    public ArrayList<CarBranchListItem> branches;
    private OnBranchSelectedListener branchClickListener;
    /**
     * Id of the currently chosen maker; -1 means the header title is chosen, which is how
     * FavouriteHeaderHolder colours the title and what a click on it reports.
     */
    private int selectedId;

    /**
     * Section titles in display order; index 0 is the leading catch-all section when there is one.
     */
    private Vector<String> sectionLetters;
    private static int numColumns = 3;
    private ArrayList<CarBranchListItem> interestingBranches;
    private Context context;

    public CarBranchIndexAdapter(Context context,
                                 ArrayList<CarBranchListItem> items, int selectedId,
                                 OnBranchSelectedListener listener) {
        super(context, R.layout.item_car_branch_indexable, items);
        // The context is set before rebuildItems, which reads the section_list string resource
        // from it.
        this.context = context;
        this.selectedId = selectedId;
        this.branchClickListener = listener;

        rebuildItems(items);
    }

    @Override
    public int getItemViewType(int position) {
        return branches.get(position).getViewType();
    }

    @Override
    public int getCount() {
        return branches.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder holder = null;

        // Every call inflates a fresh view for the row's type and builds a new holder, so
        // convertView is not reused.
        switch (getItemViewType(position)) {
            case 2:
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_header_search_car_branch, parent, false);
                holder = new FavouriteHeaderHolder(convertView, context, selectedId,
                        new IndexListener() {
                            @Override
                            public void onIndexSelected(int position) {
                                branchClickListener.onBranchSelected(position);
                            }
                        });
                break;

            case 1:
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_car_branch_indexable, parent, false);
                holder = new CarBranchHolder(convertView);
                break;

            case 0:
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_car_branch_section, parent, false);
                holder = new SectionHolder(convertView);
                break;
        }

        CarBranchListItem section = branches.get(position);

        if (holder instanceof SectionHolder) {
            ((SectionHolder) holder).titleView.setText(section.getName());
        } else if (holder instanceof CarBranchHolder) {
            CarBranchHolder brHolder = (CarBranchHolder) holder;
            brHolder.nameView.setText(section.getName());
            brHolder.avatarView.setVisibility(View.GONE);
            // The divider under a maker is hidden when the next row is a section, so the section
            // row itself separates the groups; the last row always shows its divider.
            if(position+1 < getCount() && branches.get(position+1).isSection())
                brHolder.dividerView.setVisibility(View.INVISIBLE);
            else
                brHolder.dividerView.setVisibility(View.VISIBLE);

            if (selectedId == section.getId()) {
                brHolder.nameView.setTextColor(context.getResources().getColor(R.color.blue));
            } else {
                brHolder.nameView.setTextColor(context.getResources().getColor(R.color.gray_hard));
            }

        } else if (holder instanceof FavouriteHeaderHolder) {
            FavouriteHeaderHolder fhHolder = (FavouriteHeaderHolder) holder;
            fhHolder.favourites = interestingBranches;
            // A new LogoAdapter over up to six favourites is built on every bind, using the
            // selectedId the holder received.
            fhHolder.adapter = new LogoAdapter(fhHolder.context, fhHolder.selectedId, fhHolder.favourites);
            fhHolder.gridView.setAdapter(fhHolder.adapter);
        }

        return convertView;
    }

    /**
     * Rebuilds branches and sectionLetters from items. Makers are moved into allSections one
     * letter at a time, following section_list from its second character, with a header for each
     * letter. Makers whose first letter is not in that string stay behind and are placed first,
     * under a header titled with the string's first character, and the favourites header goes on
     * top. Names need at least one non-space character, since the first one is read.
     */
    public void rebuildItems(ArrayList<CarBranchListItem> items) {

        branches = new ArrayList<CarBranchListItem>();
        sectionLetters = new Vector<String>();

        for (int i = 0; i < items.size(); i++) {
            branches.add(items.get(i).clone());
        }

        interestingBranches = new ArrayList<CarBranchListItem>();

        // Takes at most six favourites from CarDataCache, or fewer when the cache holds fewer.
        int count = 6;

        if (CarDataCache.getInterestingCarBranches().size() < count)
            count = CarDataCache.getInterestingCarBranches().size();
        for (int i = 0; i < count; ++i) {
            interestingBranches.add(CarDataCache.getInterestingCarBranches().get(i));
        }

        final String sectionStr = context.getResources()
                .getString(R.string.section_list);

        // A single row of view type 0 is kept as is: no grouping and no header row are added, but
        // the favourites are still prepared.
        if (branches.size() == 1 && branches.get(0).getViewType() == 0)
            return;

        ArrayList<CarBranchListItem> allSections = new ArrayList<CarBranchListItem>();

        // Example with letters A and B and makers Audi, BMW and Acura. For A, Audi matches, an A
        // header is added, Audi moves and the scan restarts; Acura then matches without a new
        // header, since A was the last letter added. For B, BMW gets a B header. allSections ends
        // as A, Audi, Acura, B, BMW.
        for (int i = 1; i < sectionStr.length(); i++) {

            for (int j = 0; j < branches.size(); j++) {
                // The letter is upper-cased in the default locale, and equalsIgnoreCase also
                // accepts a lowercase letter in the section string.
                String first = String.valueOf(branches.get(j).getName().trim()
                        .charAt(0));
                first = first.toUpperCase(Locale.getDefault());

                if (first.equalsIgnoreCase(String.valueOf(sectionStr.charAt(i)))) {

                    // Add a section header only when the letter is not the last one added
                    if (sectionLetters.size() <= 0
                            || !sectionLetters.get(sectionLetters.size() - 1).equals(first)) {

                        if (sectionStr.length() == 0) {
                            CarBranchListItem sectionItem = new CarBranchListItem(-1L, first);
                            sectionItem.setViewType(0);
                            allSections.add(sectionItem);
                        } else {
                            boolean exist = false;
                            for (String element : sectionLetters) {
                                if (first.equals(element)) {
                                    exist = true;
                                    break;
                                }
                            }
                            if (!exist) {
                                CarBranchListItem sectionItem = new CarBranchListItem(-1L, first);
                                sectionItem.setViewType(0);
                                allSections.add(sectionItem);
                            }
                        }
                        sectionLetters.add(first);
                    }

                    // Removing the match and setting j to -1 restarts the scan at index 0 after
                    // the increment, since the removal shifts later rows down.
                    allSections.add(branches.get(j));

                    branches.remove(j);
                    j = -1;
                }

            }
        }

        // Leftover makers, which matched no letter, get a header titled with the string's first
        // character, and that character becomes section 0.
        if (branches.size() > 0) {
            sectionLetters.add(0, String.valueOf(sectionStr.charAt(0)));
            branches.add(0, new CarBranchListItem(-1L, String.valueOf(sectionStr.charAt(0))));
        }


        branches.addAll(allSections);

        // The favourites row has view type 2 and is inserted at index 0 last, which is why
        // getPositionForSection starts scanning at row 1.
        CarBranchListItem item2 = new CarBranchListItem(-1L, "");
        item2.setViewType(2);
        branches.add(0, item2);

    }

    @Override
    public Object[] getSections() {
        // Order matches the section rows, so section index i has the title sectionLetters.get(i).
        return sectionLetters.toArray(new String[sectionLetters.size()]);
    }

    @Override
    public int getPositionForSection(int section) {
        // Walks back from the requested section to the nearest one with a match. Section 0 matches
        // its own section title or names starting with a digit 0–9. Row 0 is skipped, and 0 is
        // returned when nothing matches.
        for (int i = section; i >= 0; i--) {
            for (int j = 1; j < getCount(); j++) {
                if (i == 0) {
                    if (SubsequenceMatcher.isSubsequence(
                            String.valueOf(branches.get(j).getName().charAt(0)),
                            sectionLetters.get(0)))
                        return j;
                    for (int k = 0; k <= 9; k++) {
                        if (SubsequenceMatcher.isSubsequence(
                                String.valueOf(branches.get(j).getName().charAt(0)),
                                String.valueOf(k)))
                            return j;
                    }
                } else {
                    if (SubsequenceMatcher.isSubsequence(
                            String.valueOf(branches.get(j).getName().charAt(0)),
                            sectionLetters.get(i)))
                        return j;
                }
            }
        }
        return 0;
    }

    /**
     * Every position maps to section 0.
     */
    @Override
    public int getSectionForPosition(int i) {
        return 0;
    }

    private static final class CarBranchHolder extends BaseViewHolder {
        TextView nameView;
        TextView dividerView;
        ImageView avatarView;

        public CarBranchHolder(View root) {
            this.nameView = root.findViewById(R.id.tvCarBranchName);
            this.dividerView = root.findViewById(R.id.tvDivider);
            this.avatarView = root.findViewById(R.id.ivCarBranchAvatar);
        }
    }

    private static final class SectionHolder extends BaseViewHolder {
        TextView titleView;

        private SectionHolder(View root) {
            this.titleView = root.findViewById(R.id.tvSection);
        }
    }

    /**
     * Holds the favourites grid and the title row that selects all makers. A click on the title
     * reports -1 and a click on a logo reports that logo's id cast to int, both through the
     * IndexListener that getView wires to branchClickListener.
     */
    private static final class FavouriteHeaderHolder extends BaseViewHolder implements View.OnClickListener {
        private TextView titleView;
        private GridViewScrollable gridView;
        private Context context;
        private ArrayList<CarBranchListItem> favourites;
        private LogoAdapter adapter;
        private IndexListener listener;
        private int selectedId;

        private FavouriteHeaderHolder(View root, Context context, int selectedId, IndexListener listener) {
            this.listener = listener;
            this.selectedId = selectedId;
            this.context = context;
            this.titleView = root.findViewById(R.id.tvName);
            this.gridView = root.findViewById(R.id.gvFavouriteCarBranches);
            this.gridView.setNumColumns(numColumns);
            favourites = new ArrayList<CarBranchListItem>();
            // The title is blue when nothing specific is selected (-1), matching what a click on
            // it reports.
            if(selectedId == -1) {
                titleView.setTextColor(context.getResources().getColor(R.color.blue));
            } else {
                titleView.setTextColor(context.getResources().getColor(R.color.gray_hard));
            }
            titleView.setOnClickListener(this);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // adapter is assigned in getView right after this holder is built, before the
                    // grid is returned for display.
                    FavouriteHeaderHolder.this.listener.onIndexSelected((int) adapter.items.get(position).getId());
                }
            });
        }

        @Override
        public void onClick(View v) {
            if(v == titleView)
                listener.onIndexSelected(-1);
        }
    }

    public void syncItems() {
        List<CarBranchListItem> toBeRemoved = branches;
        for (int i = branches.size() - 1; i >= 0; --i) {
            if (!toBeRemoved.contains(branches.get(i))) {
                branches.remove(i);
                notifyDataSetChanged();
            }
        }

        List<CarBranchListItem> toBeAdded = branches;
        int toBeAddedSize = toBeAdded.size();
        for (int i = 0; i < toBeAddedSize; ++i) {
            CarBranchListItem toBeAddedItem = toBeAdded.get(i);
            if (!branches.contains(toBeAddedItem)) {
                branches.add(i, toBeAddedItem);
                notifyDataSetChanged();
            }
        }

        List<CarBranchListItem> toBeMoved = branches;
        for (int i = toBeMoved.size() - 1; i >= 0; --i) {
            CarBranchListItem toBeMovedItem = toBeMoved.get(i);
            int curIndex = branches.indexOf(toBeMovedItem);
            if (curIndex >= 0 && curIndex != i) {
                CarBranchListItem movedItem = branches.remove(curIndex);
                branches.add(i, movedItem);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Receives the chosen maker id, or -1 when the header title is clicked.
     */
    public interface OnBranchSelectedListener {
        void onBranchSelected(int id);
    }
}
