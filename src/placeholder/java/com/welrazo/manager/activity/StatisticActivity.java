package com.welrazo.manager.activity;

import android.app.Activity;

/**
 * Placeholder until: Stall finance: stall suppliers and investments, outbound records, accounts, stock, risk, capital, search and statistics
 * (stands in for the first-commit screen of the same name, which stays out of the build until then)
 */
public class StatisticActivity extends Activity {
}
