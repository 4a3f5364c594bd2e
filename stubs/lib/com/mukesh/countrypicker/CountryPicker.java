// Stand-in for com.mukesh:countrypicker (country picker dialog), not served by Maven Central: the picker dialog.
package com.mukesh.countrypicker;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** A dialog listing countries (all of them unless setCountriesList narrows them) with a search field; a tap reports the country to the listener. */
public class CountryPicker extends DialogFragment {
    private static final String TITLE = "title";
    private final List<Country> countries = new ArrayList<>(Country.getAllCountries());
    private CountryPickerListener listener;

    public static CountryPicker newInstance(String title) {
        CountryPicker picker = new CountryPicker();
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        picker.setArguments(args);
        return picker;
    }

    public void setCountriesList(List<Country> newCountries) {
        countries.clear();
        countries.addAll(newCountries);
    }

    public void setListener(CountryPickerListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        EditText search = new EditText(requireContext());
        search.setHint(android.R.string.search_go);
        ListView list = new ListView(requireContext());
        List<Country> shown = new ArrayList<>(countries);
        ArrayAdapter<Country> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, shown);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            Country country = shown.get(position);
            if (listener != null) {
                // Countries built by getAllCountries in this stub have an empty dial code and a
                // flag of 0, so those are the values the listener receives, unlike the library,
                // whose country list gives each country its dialling code and flag drawable.
                listener.onSelectCountry(country.getName(), country.getCode(), country.getDialCode(), country.getFlag());
            }
        });
        search.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable s) {
                String query = s.toString().toLowerCase(Locale.getDefault());
                shown.clear();
                for (Country country : countries) {
                    if (country.getName().toLowerCase(Locale.getDefault()).contains(query)) shown.add(country);
                }
                adapter.notifyDataSetChanged();
            }
        });
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(search);
        layout.addView(list);
        String title = getArguments() == null ? null : getArguments().getString(TITLE);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext()).setView(layout);
        if (title != null && !title.isEmpty()) builder.setTitle(title);
        return builder.create();
    }
}
