/*
 * Carries the fields that Firebase Realtime Database snapshots are mapped onto through
 * getValue(UserInfo.class). Every value, counts and coin balances included, is held as a String.
 * Callers such as the spin and redeem screens run Integer.parseInt on what they read and write
 * numbers back with String.valueOf.
 */
package com.pelrivo.app.Model;

// Read with getValue(UserInfo.class) from Users/<uid>, Daily Rewards/<uid>,
// Values and Redeem Task; each node fills only the fields it holds.
public class UserInfo {
    private String coins;
    private String email;
    private String name;
    private String bigcash;
    private String isCheckin;
    private String dailySpin;
    private String dailyredeem;
    private String dailybonusreward;
    private String totaldailySpin;
    private String redeemtask;
    private String onerupeeredeem;
    private String tenrupeeredeem;

    /**
     * getValue(UserInfo.class) needs this no-argument constructor to create an instance before
     * filling it.
     */
    public UserInfo() {
    }

    public String getCoins() {
        return coins;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getBigcash() {
        return bigcash;
    }

    public String getIsCheckin() {
        return isCheckin;
    }

    public String getDailySpin() {
        return dailySpin;
    }

    public String getDailyredeem() {
        return dailyredeem;
    }

    public String getDailybonusreward() {
        return dailybonusreward;
    }

    public String getTotaldailySpin() {
        return totaldailySpin;
    }

    public String getRedeemtask() {
        return redeemtask;
    }

    public String getOnerupeeredeem() {
        return onerupeeredeem;
    }

    public String getTenrupeeredeem() {
        return tenrupeeredeem;
    }
}
