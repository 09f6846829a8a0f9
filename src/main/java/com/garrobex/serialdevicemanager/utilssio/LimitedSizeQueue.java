/*
 * Keeps only the newest maxSize elements added through add(E), trimming from the front, so
 * getOldest reads index 0 and getYongest the last index.
 */
package com.garrobex.serialdevicemanager.utilssio;

import java.util.ArrayList;

// An ArrayList that only holds the last several added items
public class LimitedSizeQueue<E> extends ArrayList<E> {
    private int maxSize;

    public LimitedSizeQueue(int topRange) {
        maxSize = topRange;
    }

    @Override
    public boolean add(E e)
    {
        boolean tf = super.add(e);
        if (size() > maxSize) {
            // At maxSize 3, a fourth add gives size 4 and removeRange(0, 1) drops the oldest.
            removeRange(0, Math.min(size(), size() - maxSize));
        }
        return tf;
    }

    public E getOldest()
    {   return this.get(0);  }
    public E getYongest()
    {   return this.get(this.size()-1);  }
}
