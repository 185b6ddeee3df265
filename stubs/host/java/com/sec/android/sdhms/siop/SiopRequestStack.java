/*
 * Stand-in for the SDHMS host's request stack: a HashMap from SIOP name to the ArrayList of
 * requests filed under it and an Object lock; add(SiopRequest) and remove(SiopRequest) (the
 * methods the module hooks) call ArrayList.add and ArrayList.remove.
 */
package com.sec.android.sdhms.siop;

import java.util.ArrayList;
import java.util.HashMap;

public class SiopRequestStack {
    private final Object lock = new Object();
    private final HashMap<String, ArrayList<SiopRequest>> stacks = new HashMap<>();

    public void add(SiopRequest request) {
        synchronized (lock) {
            ArrayList<SiopRequest> list = stacks.get(request.name);
            if (list == null) {
                list = new ArrayList<>();
                stacks.put(request.name, list);
            }
            list.add(request);
        }
    }

    public void remove(SiopRequest request) {
        synchronized (lock) {
            ArrayList<SiopRequest> list = stacks.get(request.name);
            if (list != null) {
                list.remove(request);
            }
        }
    }
}
