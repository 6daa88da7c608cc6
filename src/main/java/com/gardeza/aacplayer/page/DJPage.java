package com.gardeza.aacplayer.page;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardeza.aacplayer.R;
import com.gardeza.aacplayer.model.ProgramData;

import tw.com.tp6gl4cj86.image_tool.ImageTool;

/**
 * One pager page: the photo of its program's DJ.
 */
public class DJPage extends Fragment
{
    /**
     * The program travels in the arguments bundle so it is restored when the fragment is recreated.
     */
    public static DJPage newInstance(ProgramData programData)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable("programData", programData);

        DJPage djPage = new DJPage();
        djPage.setArguments(bundle);
        return djPage;
    }


    /**
     * The adapter then rebuilds the page's view, which shows the new photo.
     */
    public void setProgramData(ProgramData programData)
    {
        getArguments().putSerializable("programData", programData);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.page_dj, container, false);
        ProgramData programData = (ProgramData) getArguments().getSerializable("programData");
        ImageTool.loadImage(programData.djPhoto, root.findViewById(R.id.DJPhoto));
        return root;
    }
}
