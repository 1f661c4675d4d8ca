/*
 * One row of request history (number, status, amount and date), read directly by
 * RecyclerviewAdapter.
 */
package com.lorrimex.Adapter;

public class Listdata {

    final String no, status, amt, date;

    public Listdata(String no, String status, String amt, String date) {
        this.no = no;
        this.status = status;
        this.amt = amt;
        this.date = date;
    }
}
