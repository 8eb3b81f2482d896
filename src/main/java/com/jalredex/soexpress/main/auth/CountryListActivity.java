/*
 * Shows the countries from the countries.json asset, sorted and grouped under their first letter,
 * and hands back the dial code the user taps. onCreate reads and groups the list once and gives it
 * to GroupedCountryListAdapter. The adapter's select callback then sets the result and closes the
 * screen.
 */
package com.jalredex.soexpress.main.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalredex.soexpress.R;
import com.jalredex.soexpress.adapter.GroupedCountryListAdapter;
import com.jalredex.soexpress.base.BaseActivity;
import com.jalredex.soexpress.entity.CountryEntity;
import com.jalredex.soexpress.entity.CountyParentEntity;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Country dial-code picker, started for result 1001. A pick returns result 1 with the bare code
 * (no "+") in the "code" extra; Back returns nothing.
 */
public class CountryListActivity extends BaseActivity {

    /**
     * Checked by StartLoginOrRegistByPhoneActivity.onActivityResult; it differs from RESULT_OK,
     * which is -1.
     */
    public static final int RESULT_SELECTED = 1;

    private ImageView ivBack;
    private TextView tvTitle;
    private RecyclerView recyclerView;
    private GroupedCountryListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_list);
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        recyclerView = findViewById(R.id.recycler_country);

        tvTitle.setText(R.string.select_country_or_region);
        // One listener is shared by the back icon and the title text.
        View.OnClickListener back = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        ivBack.setOnClickListener(back);
        tvTitle.setOnClickListener(back);

        // Sorting and grouping finish before the adapter is built, so the groups and their order
        // stay fixed for this screen.
        adapter = new GroupedCountryListAdapter(this, groupByLetter(readCountries()));
        adapter.setmOnCountrySelectLitener(new GroupedCountryListAdapter.OnCountrySelectLitener() {
            @Override
            public void onCountrySelect(String code) {
                Intent data = new Intent();
                data.putExtra("code", code);
                setResult(RESULT_SELECTED, data);
                finish();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private List<CountryEntity> readCountries() {
        // try-with-resources closes the reader, and the asset stream with it, on success and on
        // failure.
        try (Reader reader = new InputStreamReader(getAssets().open("countries.json"), "UTF-8")) {
            List<CountryEntity> list = new Gson().fromJson(reader, new TypeToken<List<CountryEntity>>() {
            }.getType());
            // Gson yields null for an empty asset, so an empty list is returned instead and
            // grouping still works.
            return list == null ? new ArrayList<CountryEntity>() : list;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Sorts by English name and makes one group per first letter, headed by that letter.
     */
    private List<CountyParentEntity> groupByLetter(List<CountryEntity> countries) {
        // Sorts the passed list in place, ignoring case, so all names with the same first letter
        // end up next to each other.
        Collections.sort(countries, new Comparator<CountryEntity>() {
            @Override
            public int compare(CountryEntity a, CountryEntity b) {
                return a.getCountryEn().compareToIgnoreCase(b.getCountryEn());
            }
        });
        List<CountyParentEntity> groups = new ArrayList<>();
        CountyParentEntity group = null;
        for (CountryEntity country : countries) {
            String letter = country.getCountryEn().substring(0, 1).toUpperCase();
            // A new group starts whenever the letter differs from the previous group's; for
            // example Albania, Angola, Belgium gives group A with two entries and group B with
            // one.
            if (group == null || !letter.equals(group.getName())) {
                group = new CountyParentEntity().setName(letter).setCountryEntitys(new ArrayList<CountryEntity>());
                groups.add(group);
            }
            group.getCountryEntitys().add(country);
        }
        return groups;
    }
}
