package com.welrazo.manager.activity;

import android.app.Activity;

/**
 * Placeholder until: Stall finance: stall suppliers and investments, outbound records, accounts, stock, risk, capital, search and statistics
 */
public class ListWhInvestActivity extends Activity {
}
