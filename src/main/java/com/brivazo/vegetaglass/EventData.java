/*
 * Buffers Event objects in a list and serializes them by concatenating the toString of each
 * non-null event, so any separators between entries come from the events' own text.
 */
package com.brivazo.vegetaglass;

import java.util.ArrayList;
import java.util.List;

public class EventData
{

    private List<Event> mEventList;


    public EventData()
    {
        mEventList = new ArrayList<>(10);
    }


    /**
     * Keeps the given list itself, so changes through either reference are shared; a null list
     * still yields an empty toString.
     */
    public EventData(List<Event> eventList)
    {
        this.mEventList = eventList;
    }

    public void addEvent(Event event)
    {
        mEventList.add(event);
    }

    public int getEventSize()
    {
        return mEventList.size();
    }

    public void clear()
    {
        mEventList.clear();
    }
    /**
     * @return String 事件列表
     */
    @Override
    public String toString()
    {
        if (mEventList == null || mEventList.size() == 0)
        {
            return "";
        }

        StringBuffer result = new StringBuffer();

        for (Event item : mEventList)
        {
            if ( item == null){
                continue;
            }
            result.append(item.toString());
        }
        return result.toString();
    }
}
