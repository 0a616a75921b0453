package com.a.a.ladydetail;

/**
 * Adds nothing: layout, action bar and result handling all come from BaseActivity.
 */
public class BuyCreditsActivity extends BaseActivity{

}
