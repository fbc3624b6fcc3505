/*
 * Holds one calendar cell's state, date, grid column and row, plus month data that is set
 * separately, and writes itself to and reads itself from a Parcel. The parcel constructor must
 * read fields in the order writeToParcel writes them: state, date, column, row.
 */
package com.app.view.calendar;

import android.os.Parcel;
import android.os.Parcelable;

import com.app.beans.calendar.CalendarDate;
import com.app.beans.calendar.CalendarMonthDataBean;

public class Day implements Parcelable {

    private State state;

    private CalendarDate date;

    private int column;
    private int row;
    private CalendarMonthDataBean monthData;

    public Day(State status,CalendarDate date,int column,int row) {
        this.state = status;
        this.date = date;
        this.column = column;
        this.row = row;
    }

    public CalendarDate getDate() {
        return date;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    public State getState() {
        return state;
    }

    public CalendarMonthDataBean getMonthData(){
       return monthData;
     }

    public void setDate(CalendarDate date) {
        this.date = date;
    }

    public void setState(State state) {
        this.state = state;
    }

    public void setMonthData(CalendarMonthDataBean monthData) {
        this.monthData = monthData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // State is stored by ordinal, with -1 standing for null, so reordering State's constants
        // changes what parcelled values mean.
        dest.writeInt(this.state == null ? -1 : this.state.ordinal());
        dest.writeSerializable(this.date);
        dest.writeInt(this.column);
        // monthData is not written, so a Day rebuilt from a parcel has null month data until
        // setMonthData is called.
        dest.writeInt(this.row);
    }

    protected Day(Parcel in) {
        int tmpState = in.readInt();
        // Maps -1 back to null; any other value indexes State.values().
        this.state = tmpState == -1 ? null : State.values()[tmpState];
        this.date = (CalendarDate) in.readSerializable();
        this.column = in.readInt();
        this.row = in.readInt();
    }

    public static final Parcelable.Creator<Day> CREATOR = new Parcelable.Creator<Day>() {
        @Override
        public Day createFromParcel(Parcel source) {
            return new Day(source);
        }

        @Override
        public Day[] newArray(int size) {
            return new Day[size];
        }
    };
}
