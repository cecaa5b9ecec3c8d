/*
 * Read-only holder for payment and refund amounts, their money IDs, a money format string and an
 * error code; the class never assigns them, so each stays 0 or null unless filled from outside.
 */
package net.miravik.banxehoi.model.vo;

public class PaymentInfo {

    private long RefundCost;
    private long PaymentsCost;
    private int RefundMoneyID;
    private int PaymentMoneyID;
    private String MoneyFomat;
    private int ErrorCode;

    public long getRefundCost(){
        return RefundCost;
    }

    public long getPaymentsCost(){
        return PaymentsCost;
    }

    public int getRefundMoneyID(){
        return RefundMoneyID;
    }

    public int getPaymentMoneyID(){
        return PaymentMoneyID;
    }

    public String getMoneyFomat(){
        return MoneyFomat;
    }

    public int getErrorCode(){
        return ErrorCode;
    }


}
