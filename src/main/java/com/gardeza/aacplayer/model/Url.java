package com.gardeza.aacplayer.model;

/**
 * A link of the station's site, as Gson reads it from the station API's JSON; an outer link opens
 * in the browser.
 */
public class Url
{
    public String linkName;
    public String url;
    public boolean isOuter;
}
