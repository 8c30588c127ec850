/*
 * Lets a host receive the fragment that is now selected, as a TBaseFragment.
 */
package com.example.travelguide.myInterface;

import com.example.travelguide.fragment.TBaseFragment;

public interface BackHandledInterface {

    /**
     * @param selectedFragment 当前Fragment
     */
    void setSelectedFragment(TBaseFragment selectedFragment);
}
