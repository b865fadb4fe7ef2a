/*
 * Records which Class owns the lock and how many times it has locked it, and returns true only
 * when ownership is taken or released. Lock or unlock calls from another class while the lock is
 * owned change nothing and return false.
 */
package com.zoho.nlp.threadlocal;

public class Lock {
    
    private Class lock = null;
    private int counter;
    
    private boolean isLocked(Class classObject) {
        
        if(lock != null && !lock.equals(classObject)) {
            
            return true;
        }
        return false;
    }
    
    // Returns true only for the first acquisition; nested acquisitions by the same class just increase the counter
    public boolean lock(Class classObject) {
        
        if(!isLocked(classObject) && ( lock == null || lock.equals(classObject) ) ) {
            
            if(counter == 0) {
                
                lock = classObject;
                counter++;
                return true;
            }
            counter++;
        }
        return false;
    }
    
    public boolean unlock(Class classObject) {
        
        if(!isLocked(classObject)) {
            
            // Example: lock(A), lock(A), unlock(A) returns false and leaves counter at 1; the next
            // unlock(A) clears the owner and returns true.
            if(counter == 1) {
                
                lock = null;
                counter = 0;
                return true;
            }
            
            counter --;
        }
        return false;
    }
}
