/*
 * Gathers unrelated helpers and interface implementations under one class. Static helpers build
 * rounded state-list backgrounds, parse colors with fallbacks, and theme a splash screen from a
 * JSON config by walking the view tree and putting in an image, an embedded video or a plain color
 * as background. Other static methods decide load retries from the error's cause and HTTP status,
 * map track type ids to fixed bitrates, and delete text around a collapsed cursor. The instance
 * methods implement the media, menu, time and DRM interfaces: many are no-ops or return fixed
 * values, decoders are picked by MIME type, codec adapters by API level, and the DRM side refuses
 * to open sessions.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaDrmException;
import android.net.Uri;
import android.os.Looper;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import com.google.common.primitives.Ints;

public class UiStyler implements MediaDrmApi, MenuCallbacks, TimeMapper, AdapterFactory, SessionProvider,
        FormatHandler, TrackOutputFactory, DrmSessionSource, ResponseParser, LooperAware {

    /**
     * Shared presets, this one and those below, are built once at class load and differ only in
     * kind.
     */
    public final static UiStyler STYLE_1 = new UiStyler(1);

    /**
     * Membership list for addIfValid; only presence matters, found by a linear scan, so the order
     * carries no meaning there.
     */
    public static final int[] VALID_KINDS = new int[]{8, 13, 11, 2, 0, 1, 7};

    /**
     * Adds a kind only if it appears in VALID_KINDS and is not already in the list, so the list
     * never holds duplicates.
     */
    public static void addIfValid(int kind, ArrayList<Integer> kinds) {
        // kind is boxed for contains, so the check compares Integer values; e.g. 8 added twice
        // leaves one 8, and 3 is never added.
        if (Ints.indexOf(VALID_KINDS, kind) != -1 && !kinds.contains(kind)) {
            kinds.add(kind);
        }
    }

    public final static UiStyler STYLE_3 = new UiStyler(3);
    public final static UiStyler STYLE_4 = new UiStyler(4);
    public final static UiStyler STYLE_5 = new UiStyler(5);
    public final static UiStyler STYLE_7 = new UiStyler(7);
    public final static UiStyler STYLE_8 = new UiStyler(8);
    public final static UiStyler STYLE_9 = new UiStyler(9);

    /**
     * Only 7 maps to 6; any other id, unknown ones included, gives 3.
     */
    public int mapStyleId(int styleId) {
        switch (styleId) {
            case 7:
                return 6;
            default:
                return 3;
        }
    }

    /**
     * Reads the signing signatures of the named package; a package that is not installed raises
     * NameNotFoundException to the caller.
     */
    public Signature[] getSignatures(PackageManager pm, String pkgName) throws PackageManager.NameNotFoundException {
        PackageInfo info = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
        return info.signatures;
    }

    /**
     * Fixed at construction; the presets and fromStyleResource choose its value.
     */
    public final int kind;

    public UiStyler(int kind) {
        this.kind = kind;
    }

    /**
     * Multiplies only the alpha channel by the factor, truncating toward zero, and keeps red,
     * green and blue; e.g. opaque alpha 255 with 0.18 gives 45.9, stored as 45.
     */
    public static int withAlpha(int color, float alpha) {
        int a = (int) (Color.alpha(color) * alpha);
        return Color.argb(a, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Converts the dp radius to pixels with the display density, e.g. 12 dp at density 2 gives 24
     * px; focused and pressed each get their own highlight drawable over a transparent rounded
     * default.
     */
    public static void applyStrokedBackground(View v, int strokeColor, float radiusDp) {
        float density = v.getContext().getResources().getDisplayMetrics().density;
        final float r = radiusDp * density;
        StateListDrawable sd = new StateListDrawable();

        sd.addState(new int[]{android.R.attr.state_focused}, createFocusedState(r, density, strokeColor));
        sd.addState(new int[]{android.R.attr.state_pressed}, createFocusedState(r, density, strokeColor));

        GradientDrawable normal = new GradientDrawable();
        normal.setShape(GradientDrawable.RECTANGLE);
        normal.setCornerRadius(r);
        normal.setColor(Color.TRANSPARENT);
        // The empty state set matches every state and StateListDrawable uses the first matching
        // entry, so this default must come after the focused and pressed entries or it would hide
        // them.
        sd.addState(new int[]{}, normal);

        v.setBackground(sd);
    }

    /**
     * Fill is the stroke color at 18 percent of its alpha; the stroke is 3 dp truncated to pixels,
     * e.g. density 2.625 gives 7.875, so 7 px.
     */
    public static final GradientDrawable createFocusedState(float radius, float density, int strokeColor) {
        GradientDrawable state = new GradientDrawable();
        state.setShape(GradientDrawable.RECTANGLE);
        state.setCornerRadius(radius);
        state.setColor(withAlpha(strokeColor, 0.18f));
        state.setStroke((int) (density * 3f), strokeColor);
        return state;
    }

    /**
     * Same layout as applyStrokedBackground but with a fixed 16 dp radius, a 25 percent highlight
     * fill and a faint translucent white default instead of a transparent one.
     */
    public static void applyDefaultBackground(View v, int strokeColor) {
        float density = v.getContext().getResources().getDisplayMetrics().density;
        final float r = 16f * density;
        StateListDrawable sd = new StateListDrawable();

        sd.addState(new int[]{android.R.attr.state_focused}, createHighlightState(r, density, strokeColor));
        sd.addState(new int[]{android.R.attr.state_pressed}, createHighlightState(r, density, strokeColor));

        GradientDrawable normal = new GradientDrawable();
        normal.setShape(GradientDrawable.RECTANGLE);
        normal.setCornerRadius(r);
        normal.setColor(0x22FFFFFF);
        sd.addState(new int[]{}, normal);

        v.setBackground(sd);
    }

    public static final GradientDrawable createHighlightState(float radius, float density, int strokeColor) {
        GradientDrawable state = new GradientDrawable();
        state.setShape(GradientDrawable.RECTANGLE);
        state.setCornerRadius(radius);
        state.setColor(withAlpha(strokeColor, 0.25f));
        state.setStroke((int) (density * 3f), strokeColor);
        return state;
    }

    /**
     * Focused and pressed entries outline in highlightColor with fills at 22 and 16 percent of its
     * alpha; only the default entry uses the given stroke and fill colors, and it is added last so
     * the state entries match first.
     */
    public static StateListDrawable createStateBackground(int fillColor, int strokeColor, int highlightColor) {
        StateListDrawable sd = new StateListDrawable();
        sd.addState(new int[]{android.R.attr.state_focused}, createRoundedDrawable(highlightColor, withAlpha(highlightColor, 0.22f)));
        sd.addState(new int[]{android.R.attr.state_pressed}, createRoundedDrawable(highlightColor, withAlpha(highlightColor, 0.16f)));
        sd.addState(new int[0], createRoundedDrawable(strokeColor, fillColor));
        return sd;
    }

    /**
     * Corner radius 20 and stroke width 3 are raw pixels, not scaled by density as the dp-based
     * helpers above are.
     */
    public static final GradientDrawable createRoundedDrawable(int strokeColor, int fillColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(20f);
        drawable.setStroke(3, strokeColor);
        drawable.setColor(fillColor);
        return drawable;
    }

    /**
     * Null or blank input falls back without parsing, and an input Color.parseColor rejects, e.g.
     * "#12", also falls back. The fallback is parsed again outside any handler, so it must itself
     * be a valid color string.
     */
    public static int parseColorOr(String input, String fallback) {
        try {
            String v = (input == null || kotlin.text.StringsKt.isBlank(input)) ? fallback : input;
            return Color.parseColor(v);
        } catch (Exception e) {
            return Color.parseColor(fallback);
        }
    }

    /**
     * Recurses depth-first over the whole tree. A Button is also a TextView, so it gets both the
     * text color and a filled background; other focusable views that are neither ImageViews nor
     * ViewGroups get the same filled background, while focusable ImageViews get a transparent fill
     * with a primary outline.
     */
    public static void applyThemeColors(View root, int primary, int text) {
        if (root instanceof TextView) {
            ((TextView) root).setTextColor(text);
        }
        if (root instanceof Button || (root.isFocusable() && !(root instanceof ImageView) && !(root instanceof ViewGroup))) {
            root.setBackground(createStateBackground(primary, primary, primary));
        }
        if (root.isFocusable() && root instanceof ImageView) {
            ((ImageView) root).setBackground(createStateBackground(0, primary, primary));
        }
        root.setForeground(root.getForeground());
        if (root instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) root;
            for (int i = 0; i < vg.getChildCount(); i++) {
                applyThemeColors(vg.getChildAt(i), primary, text);
            }
        }
    }

    /**
     * Accepts a null config or missing keys at any level, each lookup then taking its literal
     * default. Steps run in order: colors over the tree, removal of earlier dynamic backgrounds,
     * the new background by type, then title text color and progress tint by resource name.
     */
    public static void applySplashTheme(Activity activity,
                                        View root,
                                        JSONObject config,
                                        LauncherConfigRepository repository) {
        JSONObject colors = config != null ? config.optJSONObject("colors") : null;
        // optString returns an empty string for a missing key, which parseColorOr treats as blank,
        // so a missing or empty color takes the default.
        int primary = parseColorOr(colors != null ? colors.optString("primary") : null, "#E50914");
        int bg = parseColorOr(colors != null ? colors.optString("background") : null, "#101010");
        int text = parseColorOr(colors != null ? colors.optString("text") : null, "#FFFFFF");
        applyThemeColors(root, primary, text);
        JSONObject backgroundConfig = config != null ? config.optJSONObject("background") : null;
        // The type defaults to color when the background object or its type key is missing, and
        // the value defaults to empty.
        String type = backgroundConfig != null ? backgroundConfig.optString("type", "color") : "color";
        if (type == null) type = "color";
        String value = backgroundConfig != null ? backgroundConfig.optString("value", "") : "";
        if (value == null) value = "";
        // Removes and destroys the WebViews added by earlier calls, so repeated theming does not
        // stack backgrounds or keep old players running. The children are collected first because
        // removing them inside the index loop would shift later indices.
        if (root instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) root;
            java.util.List<View> toRemove = new ArrayList<>();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                // equals is called on the literal, so children with a null or non-string tag are
                // simply skipped.
                if ("yt_dynamic_bg".equals(child.getTag())) {
                    toRemove.add(child);
                }
            }
            for (View v : toRemove) {
                parent.removeView(v);
                if (v instanceof WebView) ((WebView) v).destroy();
            }
        }
        // Locale.ROOT keeps the match independent of the device language, e.g. "IMAGE" becomes
        // "image" even under a Turkish locale.
        String lowerType = type.toLowerCase(java.util.Locale.ROOT);
        switch (lowerType) {
            case "image":
                // The case-insensitive prefix check accepts http and https URLs alike; any other
                // value, such as a file path, or a null repository, leaves the plain bg color.
                if (!kotlin.text.StringsKt.startsWith(value, "http", true)) {
                    root.setBackgroundColor(bg);
                } else if (repository != null) {
                    repository.loadImage(value, new BackgroundLoadTask(root, activity, bg));
                } else {
                    root.setBackgroundColor(bg);
                }
                break;
            case "youtube":
                // Null when the background object or its youtube_ids array is missing; for an
                // empty array optString(0) gives an empty string, which the blank check below
                // catches.
                String firstYoutubeId = backgroundConfig != null ? backgroundConfig.optJSONArray("youtube_ids") != null ? backgroundConfig.optJSONArray("youtube_ids").optString(0) : null : null;
                String ytId = firstYoutubeId != null ? firstYoutubeId : "";
                // The player is added as a child, so a root that is not a ViewGroup falls back to
                // the bg color just as a blank id does.
                if (kotlin.text.StringsKt.isBlank(ytId) || !(root instanceof ViewGroup)) {
                    root.setBackgroundColor(bg);
                } else {
                    root.setBackgroundColor(Color.BLACK);
                    // The WebView is tagged so the next call's cleanup finds it, and is added at
                    // child index 0 so it draws beneath the screen's other children.
                    WebView wv = new WebView(activity);
                    wv.setTag("yt_dynamic_bg");
                    wv.getSettings().setJavaScriptEnabled(true);
                    wv.getSettings().setDomStorageEnabled(true);
                    // Lets the embedded video start without a tap; the URL below also mutes it and
                    // hides controls.
                    wv.getSettings().setMediaPlaybackRequiresUserGesture(false);
                    wv.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                    wv.setBackgroundColor(Color.BLACK);
                    // Kept out of focus navigation so key focus keeps moving between the real
                    // controls.
                    wv.setFocusable(false);
                    wv.setWebChromeClient(new WebChromeClient());
                    // The id comes from the configuration, so it is encoded before it goes into the page
                    String safeId = Uri.encode(ytId);
                    // The same id is also passed as playlist because loop=1 repeats a playlist, so
                    // a single video loops only as a one-item playlist.
                    String html = "<html><body style='margin:0;background:#000;overflow:hidden;'>" +
                            "<iframe width='100%' height='100%' src='https://www.youtube.com/embed/" + safeId + "?autoplay=1&mute=1&controls=0&loop=1&playlist=" + safeId + "&playsinline=1&modestbranding=1&rel=0' frameborder='0' allow='autoplay; encrypted-media'></iframe>" +
                            "</body></html>";
                    // An https base URL gives the page a web origin instead of the opaque one that
                    // plain data content gets.
                    wv.loadDataWithBaseURL("https://www.youtube.com", html, "text/html", "UTF-8", null);
                    ((ViewGroup) root).addView(wv, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                break;
            default:
                // Any other type, color included, parses value as a color; the fallback is bg
                // written as #RRGGBB with alpha masked off, e.g. 0xFF101010 gives "#101010", so an
                // empty or bad value keeps the background color.
                root.setBackgroundColor(parseColorOr(value, String.format("#%06X", 0xFFFFFF & bg)));
        }
        // Ids are looked up by name at run time; getIdentifier returns 0 for names absent from the
        // package and findViewById returns null for views absent from the layout, so either case
        // is skipped.
        for (String idName : new String[]{"txtTitle", "txtNomeSplash"}) {
            int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
            if (id != 0) {
                View tv = activity.findViewById(id);
                if (tv instanceof TextView) {
                    ((TextView) tv).setTextColor(text);
                }
            }
        }
        // Only the indeterminate drawable is tinted; a bar without one, or a missing
        // progressSplash id, is left as is.
        int pid = activity.getResources().getIdentifier("progressSplash", "id", activity.getPackageName());
        if (pid != 0) {
            View v = activity.findViewById(pid);
            if (v instanceof ProgressBar) {
                Drawable d = ((ProgressBar) v).getIndeterminateDrawable();
                if (d != null) {
                    d.setTint(primary);
                }
            }
        }
    }

    /**
     * Rejects a zero resource id before reading anything. Attributes are read by position in
     * StyleAttrs.CALENDAR_ITEM: 0 is left, 2 top, 1 right and 3 bottom, each 0 px when unset. The
     * returned styler always has kind 15.
     */
    public static UiStyler fromStyleResource(Context context, int styleResId) {
        Validation.requireArgument("Cannot create a CalendarItemStyle with a styleResId of 0", styleResId != 0);
        TypedArray styledAttributes = context.obtainStyledAttributes(styleResId, StyleAttrs.CALENDAR_ITEM);
        int left = styledAttributes.getDimensionPixelOffset(0, 0);
        int top = styledAttributes.getDimensionPixelOffset(2, 0);
        int right = styledAttributes.getDimensionPixelOffset(1, 0);
        int bottom = styledAttributes.getDimensionPixelOffset(3, 0);
        Rect margins = new Rect(left, top, right, bottom);
        ResourceColors.getColorStateList(context, styledAttributes, 4);
        ResourceColors.getColorStateList(context, styledAttributes, 9);
        ResourceColors.getColorStateList(context, styledAttributes, 7);
        styledAttributes.getDimensionPixelSize(8, 0);
        ShapeModels.builder(context, styledAttributes.getResourceId(5, 0), styledAttributes.getResourceId(6, 0), new FixedCornerSize(0)).build();
        // Recycled after the last read; the margin checks below only use the Rect, so they can run
        // after release.
        styledAttributes.recycle();
        UiStyler style = new UiStyler(15);
        Validation.requireNonNegative(margins.left);
        Validation.requireNonNegative(margins.top);
        Validation.requireNonNegative(margins.right);
        Validation.requireNonNegative(margins.bottom);
        return style;
    }

    /**
     * error.cause is cast, so anything but an IOException or null throws ClassCastException; null
     * and non-HTTP causes return null. For the listed codes, option 1 with 300000L is preferred
     * when state allows it, then option 2 with 60000L; otherwise null.
     */
    public static RetryAction resolveRetry(RetryState state, LoadError error) {
        IOException exception = (IOException) error.cause;

        if (exception instanceof HttpStatusException) {
            HttpStatusException status = (HttpStatusException) exception;
            int responseCode = status.responseCode;

            if (responseCode == 403 || // Http Forbidden
                responseCode == 404 || // Http Not Found
                responseCode == 410 || // Http Gone
                responseCode == 416 || // Range Not Satisfiable
                responseCode == 500 || // Internal Server Error
                responseCode == 503) { // Service Unavailable
                if (state.canRetry(1))
                    return new RetryAction(1, 300000L);
                else if (state.canRetry(2))
                    return new RetryAction(2, 60000L);
            }
        }

        return null;
    }

    /**
     * Fixed value per track type id; 6 and 18 share one value, and an id not listed, e.g. 13 or
     * 19, throws IllegalArgumentException.
     */
    public static int bitrateForType(int trackType) {
        switch (trackType) {
            case 5:
                return 80_000;
            case 6:
            case 18:
                return 768_000;
            case 7:
                return 192_000;
            case 8:
                return 2_250_000;
            case 9:
                return 40_000;
            case 10:
                return 100_000;
            case 11:
                return 16_000;
            case 12:
                return 7_000;
            case 14:
                return 3_062_500;
            case 15:
                return 8_000;
            case 16:
                return 256_000;
            case 17:
                return 336_000;
            case 20:
                return 63_750;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Returns the delay in milliseconds before the failed load is retried, or
     * {@code -9223372036854775807L} if it is not retried.
     *
     * @param loadErrorInfo The load error info.
     */
    public static long getRetryDelayMs(LoadError loadErrorInfo) {
        // Same cast rule as resolveRetry: the cause must be an IOException or null.
        IOException exception = (IOException) loadErrorInfo.cause;
        if (exception instanceof ParserException
                || exception instanceof FileNotFoundException
                || exception instanceof UnsupportedContentException
                || exception instanceof InvalidDataException) {
            return -9223372036854775807L;
        } else {
            // The walk starts at the exception itself and follows getCause to the end of the
            // chain, so a DrmException with code 2008 anywhere in it stops retries.
            for (Throwable cause = exception;
                    cause != null;
                    cause = cause.getCause()) {
                if (cause instanceof DrmException
                        && ((DrmException) cause).errorCode
                                == 2008) {
                    return -9223372036854775807L;
                }
            }
            // Linear backoff capped at 5000: errorCount 1 gives 0, 3 gives 2000, and 7 gives 6000
            // capped to 5000; the int result widens to long.
            return Math.min((loadErrorInfo.errorCount - 1) * 1000, 5000);
        }
    }

    /**
     * Deletes around a collapsed cursor only when a SpanMarker span overlaps the reach; the reach
     * is then widened over each such span and true is returned. A null text, negative limit,
     * missing or non-empty selection, broken surrogate pair, or a reach with no SpanMarker returns
     * false and leaves the text unchanged. Limits count code points when isCodePointMode is set
     * and chars otherwise.
     */
    public static boolean deleteTextAround(final TextEditorBatch textEditorBatch, final Editable root, int charsBeforeLimit, int charsAfterLimit, boolean isCodePointMode) {
        if (root == null || charsBeforeLimit < 0 || charsAfterLimit < 0) {
            return false;
        }
        int selectionStart = Selection.getSelectionStart(root);
        int selectionEnd = Selection.getSelectionEnd(root);
        if (selectionStart == -1 || selectionEnd == -1) {
            return false;
        }
        if (selectionStart != selectionEnd) {
            return false;
        }
        if (isCodePointMode) {
            // Walk left over whole code points; -1 marks a broken surrogate pair.
            int leftLimit;
            int remainingBefore = Math.max(charsBeforeLimit, 0);
            int contentLength = root.length();
            // A cursor past the end of the text fails the left walk with -1.
            if (selectionStart >= 0 && contentLength >= selectionStart && remainingBefore >= 0) {
                leftLimit = selectionStart;
                boolean leftScanHasTrailingSurrogate = false;
                // Example: text a, high, low, b with the cursor at 3 and one code point before:
                // index 2 is a low surrogate, so the flag is set; index 1 is its high half, the
                // count reaches 0 and the loop ends with leftLimit 1, covering the whole pair.
                while (true) {
                    if (remainingBefore == 0) {
                        break;
                    }
                    leftLimit--;
                    // Reaching the start with fewer code points than asked is accepted and clamps
                    // to 0, unless a low surrogate still waits for its high half.
                    if (leftLimit < 0) {
                        if (leftScanHasTrailingSurrogate) {
                            leftLimit = -1;
                        } else {
                            leftLimit = 0;
                        }
                        break;
                    }
                    char charValue = root.charAt(leftLimit);
                    if (leftScanHasTrailingSurrogate) {
                        if (!Character.isHighSurrogate(charValue)) {
                            leftLimit = -1;
                            break;
                        }
                        remainingBefore--;
                        leftScanHasTrailingSurrogate = false;
                    } else if (!Character.isSurrogate(charValue)) {
                        remainingBefore--;
                    } else if (Character.isHighSurrogate(charValue)) {
                        leftLimit = -1;
                        break;
                    } else {
                        leftScanHasTrailingSurrogate = true;
                    }
                }
            } else {
                leftLimit = -1;
            }
            // Walk right the same way; the end is exclusive.
            int remainingAfter = Math.max(charsAfterLimit, 0);
            int rightEnd = root.length();
            if (selectionEnd >= 0 && rightEnd >= selectionEnd && remainingAfter >= 0) {
                int rightLimit = selectionEnd;
                boolean rightScanHasLeadingSurrogate = false;
                while (true) {
                    if (remainingAfter == 0) {
                        // rightLimit becomes the exclusive end once the count is used up.
                        rightEnd = rightLimit;
                        break;
                    }
                    // At the text end rightEnd keeps the text length, so fewer code points than
                    // asked is accepted; a pending high surrogate with no low half fails instead.
                    if (rightLimit >= rightEnd) {
                        if (rightScanHasLeadingSurrogate) {
                            rightEnd = -1;
                        }
                        break;
                    }
                    char charValue = root.charAt(rightLimit);
                    if (rightScanHasLeadingSurrogate) {
                        if (!Character.isLowSurrogate(charValue)) {
                            rightEnd = -1;
                            break;
                        }
                        remainingAfter--;
                        rightLimit++;
                        rightScanHasLeadingSurrogate = false;
                    } else if (!Character.isSurrogate(charValue)) {
                        remainingAfter--;
                        rightLimit++;
                    } else if (Character.isLowSurrogate(charValue)) {
                        rightEnd = -1;
                        break;
                    } else {
                        rightLimit++;
                        rightScanHasLeadingSurrogate = true;
                    }
                }
            } else {
                rightEnd = -1;
            }
            if (leftLimit == -1 || rightEnd == -1) {
                return false;
            }
            selectionStart = leftLimit;
            selectionEnd = rightEnd;
        } else {
            // Char mode only clamps to the text, e.g. cursor 3 with 5 before and 2 after in a
            // 4-char text gives 0 to 4, and it may split a surrogate pair.
            selectionStart = Math.max(selectionStart - charsBeforeLimit, 0);
            selectionEnd = Math.min(selectionEnd + charsAfterLimit, root.length());
        }
        // Only SpanMarker spans overlapping the reach count, and their bounds can only widen it.
        SpanMarker[] spans = root.getSpans(selectionStart, selectionEnd, SpanMarker.class);
        if (spans != null && spans.length > 0) {
            for (SpanMarker span : spans) {
                int spanStart = root.getSpanStart(span);
                int spanEnd = root.getSpanEnd(span);
                // Widen the range so that every touched span is deleted whole.
                selectionStart = Math.min(spanStart, selectionStart);
                selectionEnd = Math.max(spanEnd, selectionEnd);
            }
            // Clamped so delete always gets indices within the current text.
            int deleteStart = Math.max(selectionStart, 0);
            int deleteEnd = Math.min(selectionEnd, root.length());
            // The delete sits between beginBatchEdit and endBatchEdit on the given batch, and the
            // two calls must stay paired around it.
            textEditorBatch.beginBatchEdit();
            root.delete(deleteStart, deleteEnd);
            textEditorBatch.endBatchEdit();
            return true;
        }
        return false;
    }

    /**
     * Returns the shared DrmNoop.INSTANCE for every format without reading the dispatcher.
     */
    @Override
    public DrmNoop restoreKeys(ValuePair eventDispatcher, Format format) {
        return DrmNoop.INSTANCE;
    }

    /**
     * Exact, case-sensitive match; a null MIME returns false because equals is called on the
     * literals. These five types are the ones createDecoder accepts, so the two lists must change
     * together.
     */
    public boolean isMetadataMime(Format format) {
        String s = format.sampleMimeType;
        return "application/id3".equals(s)
                || "application/x-emsg".equals(s)
                || "application/x-scte35".equals(s)
                || "application/x-icy".equals(s)
                || "application/vnd.dvb.ait".equals(s);
    }

    public Validation createDecoder(Format format) {
        String mime = format.sampleMimeType;
        // The null check comes first because a switch on a null String throws
        // NullPointerException; null and unknown types both end in IllegalArgumentException naming
        // the type.
        if (mime != null) {
            switch (mime) {
                case "application/vnd.dvb.ait":
                    return new EventDecoder(0);
                case "application/x-icy":
                    return new IcyDecoder();
                case "application/id3":
                    return new Id3Decoder(null);
                case "application/x-emsg":
                    return new EventDecoder(1);
                case "application/x-scte35":
                    return new Scte35Decoder();
            }
        }
        throw new IllegalArgumentException("Attempted to create decoder for unsupported MIME type: " + mime);
    }

    @Override
    public DrmBackend acquireSession(ValuePair eventDispatcher, Format format) {
        // Formats without DRM init data get null; any other format gets a wrapper holding an
        // UnsupportedSchemeError with code 6001 rather than a working session.
        if (format.drmInitData == null) {
            return null;
        }
        return new DrmWrapper(new RetryPolicy(new UnsupportedSchemeError(), 6001));
    }

    @Override
    public int getCryptoType(Format format) {
        // Same drmInitData test as acquireSession: 1 when present, 0 when absent.
        return format.drmInitData != null ? 1 : 0;
    }

    /**
     * Each call builds a new DefaultSession from the given handler and flags.
     */
    @Override
    public SessionProvider createSessionHandler(DrmSessionHandler drmSessionHandler, DrmSessionFlags drmSessionFlags) {
        return new DefaultSession(drmSessionHandler, drmSessionFlags);
    }

    @Override
    public SessionProvider createDefaultSessionHandler() {
        // Like createSessionHandler, with the DEFAULT handler and null flags.
        return new DefaultSession(DrmSessionHandler.DEFAULT, null);
    }

    /**
     * The seek index is ignored and nothing is stored.
     */
    @Override
    public void onCallback(SeekIndex seekMap) {
    }

    @Override
    public TrackSink createTrackSink(int id, int type) {
        // A new sink per call; the id and type are ignored.
        return new DiscardingTrackSink();
    }

    @Override
    public CodecAdapter createAdapter(CodecConfiguration configuration) throws IOException {
        // From API level 31 the factory is chosen by the track type of the format's MIME; below
        // that a SyncAdapterFactory built with 26 creates the adapter.
        int sdkInt = Util.SDK_INT;
        if (sdkInt >= 31) {
            int trackType = MimeTypeInfo.trackTypeOf(configuration.format.sampleMimeType);
            Util.getTrackTypeString(trackType);
            Logger.info();
            return new EmojiEditHelper(trackType).createAdapter(configuration);
        }
        return new SyncAdapterFactory(26).createAdapter(configuration);
    }

    /**
     * Looper and log session wiring are accepted and ignored, as in attachLogSession below.
     */
    @Override
    public void prepareLooper(Looper looper, LogSession logSession) {
    }

    @Override
    public void attachLogSession(byte[] sessionId, LogSession logSession) {
    }

    @Override
    public Object readResponse(Uri uri, DataSourceStream stream) throws IOException {
        // Reads only the first line, decoded with the platform default charset (UTF-8 on Android),
        // and parses it with Util.parseXsDateTime; readLine gives null on an empty stream.
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        return Util.parseXsDateTime(reader.readLine());
    }

    @Override
    public int getSchemeTypeCount() {
        return 1;
    }

    /**
     * The key, status and info calls from here through createKeyRequest throw
     * IllegalStateException, and openSession throws the checked MediaDrmException, so none
     * completes on this object.
     */
    @Override
    public boolean requiresSecureDecoder(String mimeType, byte[] sessionId) {
        throw new IllegalStateException();
    }

    @Override
    public byte[] provideKeyResponse(byte[] scope, byte[] response) {
        throw new IllegalStateException();
    }

    @Override
    public byte[] openSession() throws MediaDrmException {
        throw new MediaDrmException("Attempting to open a session using a dummy ExoMediaDrm.");
    }

    @Override
    public KeyStatusResult parseKeyStatus(byte[] data) {
        throw new IllegalStateException();
    }

    @Override
    public void detachSession(byte[] sessionId) {
        throw new IllegalStateException();
    }

    @Override
    public Map queryKeyStatus(byte[] sessionId) {
        throw new IllegalStateException();
    }

    @Override
    public DrmInfo createDrmInfo() {
        throw new IllegalStateException();
    }

    @Override
    public void restoreKeys(byte[] sessionId, byte[] keySetId) {
        throw new IllegalStateException();
    }

    @Override
    public KeyRequest createKeyRequest(byte[] sessionId, List init, int initDataType, HashMap optionalParameters) {
        throw new IllegalStateException();
    }

    /**
     * Release, listener and close calls are accepted and ignored, so cleanup code can call them
     * without failing.
     */
    @Override
    public void release() {
    }

    @Override
    public void setListener(DrmSessionListener listener) {
    }

    @Override
    public void closeSession(byte[] sessionId) {
    }

    /**
     * Menu callbacks keep no state: closing does nothing, and opening a submenu below returns
     * false for every submenu.
     */
    @Override
    public void onCloseMenu(MenuModel menu, boolean allMenusAreClosing) {
    }

    @Override
    public long adjustTime(long time) {
        // Identity mapping: each time comes back unchanged, e.g. 5000 returns 5000.
        return time;
    }

    @Override
    public boolean onOpenSubMenu(MenuModel subMenu) {
        return false;
    }

    /**
     * open and reset do nothing and hold no state to clear.
     */
    @Override
    public void open() {
    }

    @Override
    public void reset() {
    }
}
