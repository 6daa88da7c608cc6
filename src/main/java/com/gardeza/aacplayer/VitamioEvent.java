/*
 * Carries one success flag, passed in at construction.
 */
package com.gardeza.aacplayer;

public class VitamioEvent
{
    public boolean isOk;


    public VitamioEvent(boolean isOk)
    {
        this.isOk = isOk;
    }
}
