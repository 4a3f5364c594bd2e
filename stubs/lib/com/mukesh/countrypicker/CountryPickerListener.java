// Stand-in for com.mukesh:countrypicker (country picker dialog), not served by Maven Central: the selection callback.
package com.mukesh.countrypicker;

public interface CountryPickerListener {
    void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID);
}
