package com.gardeza.aacplayer.model;

import java.io.Serializable;

/**
 * A station's program on air, as Gson reads it from the station API's JSON.
 */
public class ProgramData implements Serializable
{
    public String programName;
    public String djName;
    public String djPhoto;
}
