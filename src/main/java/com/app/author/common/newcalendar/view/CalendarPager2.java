/*
 * Contract for one calendar page: it maps dates to cell indices, accepts a selected index,
 * refreshes its cells and reports the page's dates, checked dates and pivot position.
 */
package com.app.author.common.newcalendar.view;

import java.util.List;

import org.joda.time.LocalDate;

/**
 *  日历分页视图
 */
public interface CalendarPager2 {


    /**获取日期在当前视图中的索引*/
    int indexOfDate(LocalDate localDate);

    void setSelectedIndex(int selectedIndex);

    void refresh();

    List<LocalDate> getCurrPagerCheckDateList();//当前视图上选中的日期集合

    List<LocalDate> getCurrPagerDateList();

    LocalDate getCurrPagerFirstDate();//当前视图上第一个日期

    LocalDate getMiddleLocalDate();

    LocalDate getPagerInitialDate(); // 视图初始化时的日期

    LocalDate getPivotDate();

    int getPivotDistanceFromTop();

}
