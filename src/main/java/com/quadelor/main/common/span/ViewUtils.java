/*
 * Static helpers that copy a text into a SpannableString and add link spans to it. showLink adds
 * web links, then e-mail and phone links, while showPhoneLinksAndEmails adds only the last two.
 * The getters expose the same URL pattern and filter to callers.
 */
package com.quadelor.main.common.span;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.util.Linkify;
import android.util.Patterns;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Link spans for plain texts: web addresses, phone numbers and e-mails. Existing spans are kept.
 */
public final class ViewUtils {

    public static final Pattern webURL = Patterns.WEB_URL;

    /**
     * Gives an address found without a scheme the http:// prefix, so the link can be opened.
     */
    public static final Linkify.TransformFilter urlFilter = new Linkify.TransformFilter() {
        @Override
        public String transformUrl(Matcher match, String url) {
            return url.matches("(?i)^[a-z][a-z0-9+.-]*://.*") ? url : "http://" + url;
        }
    };

    private ViewUtils() {
    }

    public static Pattern getWebURL() {
        return webURL;
    }

    public static Linkify.TransformFilter getUrlFilter() {
        return urlFilter;
    }

    public static CharSequence showLink(Spanned text) {
        Spannable spannable = new SpannableString(text);
        Linkify.addLinks(spannable, webURL, null, null, urlFilter);
        addPhoneLinksAndEmails(spannable);
        return spannable;
    }

    public static CharSequence showPhoneLinksAndEmails(CharSequence text) {
        Spannable spannable = new SpannableString(text);
        addPhoneLinksAndEmails(spannable);
        return spannable;
    }

    private static void addPhoneLinksAndEmails(Spannable spannable) {
        // The spans get mailto: and tel: URLs. The phone filters come from Linkify and keep a
        // match only when it has enough digits, then strip it to digits and plus.
        Linkify.addLinks(spannable, Patterns.EMAIL_ADDRESS, "mailto:");
        Linkify.addLinks(spannable, Patterns.PHONE, "tel:", Linkify.sPhoneNumberMatchFilter, Linkify.sPhoneNumberTransformFilter);
    }
}
