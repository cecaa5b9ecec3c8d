package net.miravik.banxehoi.model.vo;

import java.util.List;

/**
 * A package on sale (/Quote): its name, its VIP type and the durations it is offered for.
 */
public class BuyPackageNewsVo {

    private String name;
    private int type;
    private List<PackageDetail> list;

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public List<PackageDetail> getList() {
        return list;
    }

    /**
     * One duration of a package: months, price and the texts of its discount, promotion and
     * benefit.
     */
    public static class PackageDetail {

        private int duration;
        private int price;
        private String discount;
        private String promotion;
        private String benefit;

        public int getDuration() {
            return duration;
        }

        public int getPrice() {
            return price;
        }

        public String getDiscount() {
            return discount;
        }

        public String getPromotion() {
            return promotion;
        }

        public String getBenefit() {
            return benefit;
        }
    }
}
