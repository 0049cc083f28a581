/*
 * Wraps java.util.regex behind IRegex and reuses one Matcher per compiled pattern. setPattern must
 * be called before either match method, and a null input returns false.
 */
package com.quanonia.android.mobildeviceapi;

import com.quanonia.core.abstracts.IRegex;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AndroidRegex implements IRegex {
    private Pattern pattern = null;
    private Matcher matcher = null;

    @Override
    public void setPattern(String stRegex) {
        this.pattern = Pattern.compile(stRegex);
        // Dropping the matcher makes the next match create one from the new pattern instead of
        // resetting the old one.
        matcher = null;
    }

    @Override
    public boolean match(String string) {
        if (null == string)
            return false;

        if (this.matcher == null) {
            matcher = this.pattern.matcher(string);
        } else
            matcher.reset(string);
        // True if any substring matches.
        return matcher.find();
    }

    @Override
    public boolean matchEntire(String string) {
        if (null == string)
            return false;

        if (this.matcher == null) {
            matcher = this.pattern.matcher(string);
        } else {
            matcher.reset(string);
        }
        // True only if the whole string matches.
        return matcher.matches();
    }
}
