/*
 * Hosts a FoodItemsFragment, created with argument 1, in the fragment_layout container.
 */
package com.mirolia.activities.usercenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.mirolia.R;
import com.mirolia.activities.BaseActivity;

import unnamed.FoodItemsFragment;

public class UserCollectionActivity extends BaseActivity {
    private FoodItemsFragment collectionFragment;

    @Override
    protected int getContentView() {
        return R.layout.activity_user_collection;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFragment();
    }

    private void initFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager already holds the fragment, so it is reused
        // instead of a second copy being added on top.
        Fragment fragment = fragmentManager.findFragmentById(R.id.fragment_layout);
        if (fragment == null) {
            fragment = FoodItemsFragment.newInstance(1);
            collectionFragment = (FoodItemsFragment) fragment;
            fragmentManager.beginTransaction().add(R.id.fragment_layout, fragment).commit();
        } else {
            collectionFragment = (FoodItemsFragment) fragment;
        }
    }
}
