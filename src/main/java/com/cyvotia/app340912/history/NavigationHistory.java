/*
 * Bounded back-stack of visited sections. push turns the current item into history and makes the
 * new item current. pop makes the most recent history item current again.
 */
package com.cyvotia.app340912.history;

import java.util.Stack;

public final class NavigationHistory {
	
	/**
	 * Caps history plus current; each push evicts oldest entries until there is room for one more.
	 */
	private int maxSize = 10;

	private HistoryItem current = null;	
	private final HistoryItem sentinel = new HistoryItem();
    
	private Stack history = new Stack();        
    
    public final HistoryItem push(String key, String section, int index){
        // Example with maxSize 10, nine stored and a current item: 9+1 is not below 10, so the
        // oldest is dropped, leaving 8. Pushing the current item then makes 9, and the new current
        // makes 10.
        while((history.size() + (current == null?0:1)) >= maxSize) {
            history.remove((history.firstElement()));
        }
        
        HistoryItem item = new HistoryItem();
        item.key = key;
        item.index = index;
        item.section = section;
        
        if(current != null) {
            history.add(current);
        }
        
        current = item;
        
        return item;
    }
    
    /**
     * Returns null and leaves current untouched when there is nothing to go back to; otherwise the
     * old current is discarded.
     */
    public final HistoryItem pop(){
        if(history.size() == 0) {
            return null;
        }
        
        return current = (HistoryItem) history.pop();
    }

    /**
     * Checks only the stored history, so it is true even while a current item exists.
     */
    public final boolean isEmpty(){
        return history.isEmpty();
    }

}
