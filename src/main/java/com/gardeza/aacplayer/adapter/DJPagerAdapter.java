/*
 * Feeds a ViewPager at most two DJPage fragments, built from the first two entries of a
 * ProgramData list. Both pages are created up front and reused, and setProgramDataList pushes new
 * data into them before notifying the pager.
 */
package com.gardeza.aacplayer.adapter;

import android.app.Fragment;
import android.app.FragmentManager;

import androidx.legacy.app.FragmentPagerAdapter;

import com.gardeza.aacplayer.model.ProgramData;
import com.gardeza.aacplayer.page.DJPage;

import java.util.ArrayList;

public class DJPagerAdapter extends FragmentPagerAdapter
{
    private DJPage djPage1, djPage2;
    private ArrayList<ProgramData> programDataList;

    public DJPagerAdapter(FragmentManager fm, ArrayList<ProgramData> programDataList)
    {
        super(fm);
        this.programDataList = programDataList;
        djPage1 = DJPage.newInstance(programDataList.get(0% getCount()));
        // Taking the index modulo getCount lets a one-item list fill both pages: 1 % 1 = 0, so
        // djPage2 also shows entry 0. An empty list makes getCount 0, and the modulo throws.
        djPage2 = DJPage.newInstance(programDataList.get(1% getCount()));
    }


    public void setProgramDataList(ArrayList<ProgramData> programDataList)
    {
        this.programDataList = programDataList;
        if (djPage1 != null) djPage1.setProgramData(programDataList.get(0));
        else djPage1 = DJPage.newInstance(programDataList.get(0% getCount()));
        if (djPage2 != null) djPage2.setProgramData(programDataList.get(1% getCount()));
        else djPage2 = DJPage.newInstance(programDataList.get(1% getCount()));
        notifyDataSetChanged();
    }


    @Override
    public Fragment getItem(int pos)
    {
        return (pos == 0) ? djPage1 : djPage2;
    }


    @Override
    public int getCount()
    {
        // Capped at two because getItem has only two pages to return.
        return Math.min(programDataList.size(), 2);
    }


    @Override
    public int getItemPosition(Object object)
    {
        // POSITION_NONE marks every page as changed, so notifyDataSetChanged makes the pager
        // refresh all pages.
        return POSITION_NONE;
    }
}
