/*
 * Lists the device accounts whose names contain '@', each with a switch, and lets the user add an
 * account through the system add-account screen. Both loading the list and opening that screen
 * need the GET_ACCOUNTS permission. If it is missing, the request uses code 301 for loading or 302
 * for adding, and onRequestPermissionsResult resumes the matching step once it is granted.
 * Returning from the add-account screen (code 303) reloads the list. Each reload writes the
 * colon-joined names to Prefs under account_name_list and hands fresh AccountItems to the adapter
 * that bindUI creates, so bindUI must have run first.
 */
package com.belletro.weather.module.rom;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.belletro.weather.module.base.ToolbarActivity;
import com.belletro.weather.util.Prefs;
import com.belletro.weathercal.R;

import java.util.ArrayList;

public class CompanyWeaActivity extends ToolbarActivity {

    @BindView(R.id.company_recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.add_account_btn)
    TextView addBtn;

    ArrayList<AccountItem> accountItems;
    AccountsAdapter adapter;

    @Override
    protected String getTitleText() {
        return getString(R.string.company);
    }

    @Override
    public int getLayoutId() {
        return R.layout.company_layout_activity;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AccountsAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddAccountClicked();
            }
        });
        if (hasAccountsPermission()) {
            loadAccounts();
        } else {
            // Without the permission nothing is listed; if the user denies it, the list stays
            // empty.
            requestAccountsPermission(301);
        }
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    private void loadAccounts() {
        refreshAccounts();
    }

    private void onAddAccountClicked() {
        if (hasAccountsPermission()) {
            openAddAccountSettings();
        } else {
            requestAccountsPermission(302);
        }
    }

    private boolean hasAccountsPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestAccountsPermission(int requestid) {
        requestPermissions(new String[] { Manifest.permission.GET_ACCOUNTS }, requestid);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == 301) {
            // Only the first result is checked because one permission was requested; an empty
            // array, as when the request is cancelled, loads nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                /** Load accounts. */
                loadAccounts();
            }
        }
        if (requestCode == 302) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openAddAccountSettings();
            }
        }
    }

    private void openAddAccountSettings() {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_ADD_ACCOUNT);
            // Limits the add-account screen to the listed account type.
            intent.putExtra(Settings.EXTRA_ACCOUNT_TYPES,
                    new String[] { "com.android.exchange" });
            startActivityForResult(intent, 303);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void onAccountAdded() {
        refreshAccounts();
    }

    private void refreshAccounts() {
        AccountManager manager = (AccountManager) getSystemService(ACCOUNT_SERVICE);
        final Account[] accounts = manager.getAccounts();
        // A new list replaces the previous one on every refresh, so removed accounts drop out of
        // the adapter.
        accountItems = new ArrayList<>();
        StringBuffer sb = new StringBuffer();
        ArrayList<String> nameList = new ArrayList<>();
        if (accounts != null && accounts.length > 0) {
            for(int i=0; i<accounts.length; i++) {
                Log.d("abcde", "i = " + i + " name = " + accounts[i].name + " type = " + accounts[i].type);
                if (accounts[i] != null) {
                    if (accounts[i].name.contains("@")) {
                        nameList.add(accounts[i].name);
                        sb.append(accounts[i].name).append(":");
                    }
                }
            }
        }

        // The list is written before the items are built, so isAccountSaved finds every name just
        // collected, and each switch then follows its per-name boolean, which defaults to on.
        Prefs.put("account_name_list", sb.toString());

        if (nameList.size() > 0) {
            for(String name : nameList) {
                AccountItem item = new AccountItem(name, isAccountSelected(name));
                accountItems.add(item);
            }
        }
        adapter.setData(accountItems);
        adapter.notifyDataSetChanged();
    }

    private boolean isAccountSelected (String accountName) {
        // A name missing from the saved list is off, whatever its stored boolean.
        return isAccountSaved(accountName) && Prefs.getBoolean(accountName, true);
    }

    private boolean isAccountSaved (String accountName) {
        String accounts = Prefs.getString("account_name_list", "");
        if (!TextUtils.isEmpty(accounts)) {
            // A substring test on the colon-joined string, not a match on whole entries.
            return accounts.contains(accountName);
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads whatever the resultCode, so a cancelled add still refreshes the list.
        if (requestCode == 303) {
            onAccountAdded();
        }

    }
}
