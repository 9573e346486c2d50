/*
 * Copies values from an argument map onto the plugin's options, one key per method. Each method
 * reads its key, checks the value's runtime type and only then calls the matching Options setter.
 * A missing key, a null value or a value of another type therefore leaves that setter uncalled.
 * The one exception is applyContentRendition, which turns any value into a string and always calls
 * its setter. The methods share no state except the plugin and fetch its options afresh on every
 * call, so callers may apply any subset of keys in any order.
 */
package app.valnora;

import com.npaw.youbora.lib6.plugin.Plugin;

import java.util.HashMap;
import java.util.Objects;

/**
 * Copies values from an argument map into the plugin's options, one key per method.
 */
public final class PluginOptionsSetter {
    /**
     * Plugin whose options every apply method writes to; fixed at construction and checked
     * non-null, so the methods never test it again.
     */
    private final Plugin plugin;

    public PluginOptionsSetter(Plugin plugin) {
        // Fails fast with a NullPointerException here rather than on the first apply call.
        Objects.requireNonNull(plugin, "plugin");

        this.plugin = plugin;
    }

    public final void applyContentType(HashMap arguments) {
        // Every apply method starts with this check, so a null map throws a NullPointerException
        // naming "arguments" instead of being treated as empty.
        Objects.requireNonNull(arguments, "arguments");

        // Lookup is by exact key, so a differently cased key such as "ContentType" is not found
        // and nothing is written.
        Object value = arguments.get("contentType");
        // instanceof is false for null, so an absent key or a null value skips the K2 call
        // entirely; a non-String value such as an Integer is skipped the same way.
        if (value instanceof String) {
            plugin.getOptions().K2((String) value);
        }
    }

    /**
     * The setter names do not follow the dimension numbers: dimension 1 calls W1, 10 calls X1 and
     * 2 calls h2. Check the mapping when adding or moving a dimension.
     */
    public final void applyCustomDimension1(HashMap arguments) {
        Objects.requireNonNull(arguments, "arguments");

        Object value = arguments.get("customDimension1");
        if (value instanceof String) {
            plugin.getOptions().W1((String) value);
        }
    }

    public final void applyCustomDimension10(HashMap arguments) {
        Objects.requireNonNull(arguments, "arguments");

        Object value = arguments.get("customDimension10");
        if (value instanceof String) {
            plugin.getOptions().X1((String) value);
        }
    }

    public final void applyCustomDimension11(HashMap arguments) {
        Objects.requireNonNull(arguments, "arguments");

        Object value = arguments.get("customDimension11");
        if (value instanceof String) {
            plugin.getOptions().Y1((String) value);
        }
    }

    public final void applyCustomDimension12(HashMap arguments) {
        Objects.requireNonNull(arguments, "arguments");

        Object value = arguments.get("customDimension12");
        if (value instanceof String) {
            plugin.getOptions().Z1((String) value);
        }
    }

    public final void applyCustomDimension13(HashMap arguments) {
        Objects.requireNonNull(arguments, "arguments");

        Object value = arguments.get("customDimension13");
        if (value instanceof String) {
            plugin.getOptions().a2((String) value);
        }
    }

    public final void applyCustomDimension14(HashMap arguments) {
        Objects.requireNonNull(arguments, "arguments");

        Object value = arguments.get("customDimension14");
        if (value instanceof String) {
            plugin.getOptions().b2((String) value);
        }
    }

    public final void applyCustomDimension15(HashMap arguments) {
        Objects.requireNonNull(arguments, "arguments");

        Object value = arguments.get("customDimension15");
        if (value instanceof String) {
            plugin.getOptions().c2((String) value);
        }
    }

    public final void applyCustomDimension16(HashMap arguments) {
        Objects.requireNonNull(arguments, "arguments");

        Object value = arguments.get("customDimension16");
        if (value instanceof String) {
            plugin.getOptions().d2((String) value);
        }
    }

    public final void applyCustomDimension17(HashMap arguments) {
        Objects.requireNonNull(arguments, "arguments");

        Object value = arguments.get("customDimension17");
        if (value instanceof String) {
            plugin.getOptions().e2((String) value);
        }
    }

    public final void applyCustomDimension18(HashMap arguments) {
        Objects.requireNonNull(arguments, "arguments");

        Object value = arguments.get("customDimension18");
        if (value instanceof String) {
            plugin.getOptions().f2((String) value);
        }
    }

    public final void applyCustomDimension19(HashMap arguments) {
        Objects.requireNonNull(arguments, "arguments");

        Object value = arguments.get("customDimension19");
        if (value instanceof String) {
            plugin.getOptions().g2((String) value);
        }
    }

    public final void applyCustomDimension2(HashMap arguments) {
        Objects.requireNonNull(arguments, "arguments");

        Object value = arguments.get("customDimension2");
        if (value instanceof String) {
            plugin.getOptions().h2((String) value);
        }
    }

    /**
     * Dimension 20 calls i2, sitting between dimensions 2 and 3 in the setter order rather than
     * after 19.
     */
    public final void applyCustomDimension20(HashMap arguments) {
        Objects.requireNonNull(arguments, "arguments");

        Object value = arguments.get("customDimension20");
        if (value instanceof String) {
            plugin.getOptions().i2((String) value);
        }
    }

    public final void applyCustomDimension3(HashMap arguments) {
        Objects.requireNonNull(arguments, "arguments");

        Object value = arguments.get("customDimension3");
        if (value instanceof String) {
            plugin.getOptions().j2((String) value);
        }
    }

    public final void applyCustomDimension4(HashMap arguments) {
        Objects.requireNonNull(arguments, "arguments");

        Object value = arguments.get("customDimension4");
        if (value instanceof String) {
            plugin.getOptions().k2((String) value);
        }
    }

    public final void applyCustomDimension5(HashMap arguments) {
        Objects.requireNonNull(arguments, "arguments");

        Object value = arguments.get("customDimension5");
        if (value instanceof String) {
            plugin.getOptions().l2((String) value);
        }
    }

    public final void applyCustomDimension6(HashMap arguments) {
        Objects.requireNonNull(arguments, "arguments");

        Object value = arguments.get("customDimension6");
        if (value instanceof String) {
            plugin.getOptions().m2((String) value);
        }
    }

    public final void applyCustomDimension7(HashMap arguments) {
        Objects.requireNonNull(arguments, "arguments");

        Object value = arguments.get("customDimension7");
        if (value instanceof String) {
            plugin.getOptions().n2((String) value);
        }
    }

    public final void applyCustomDimension8(HashMap arguments) {
        Objects.requireNonNull(arguments, "arguments");

        Object value = arguments.get("customDimension8");
        if (value instanceof String) {
            plugin.getOptions().o2((String) value);
        }
    }

    /**
     * Last of the twenty custom dimensions, calling p2; the dimensions run from W1 through g2 and
     * then h2 through p2.
     */
    public final void applyCustomDimension9(HashMap arguments) {
        Objects.requireNonNull(arguments, "arguments");

        Object value = arguments.get("customDimension9");
        if (value instanceof String) {
            plugin.getOptions().p2((String) value);
        }
    }

    /**
     * Any String passes, including an empty one, and is forwarded unchanged; no trimming or format
     * check happens in this class.
     */
    public final void applyDeviceBrand(HashMap arguments) {
        Objects.requireNonNull(arguments, "arguments");

        Object value = arguments.get("deviceBrand");
        if (value instanceof String) {
            plugin.getOptions().L2((String) value);
        }
    }

    public final void applyDeviceCode(HashMap arguments) {
        Objects.requireNonNull(arguments, "arguments");

        Object value = arguments.get("deviceCode");
        if (value instanceof String) {
            plugin.getOptions().M2((String) value);
        }
    }

    /**
     * Only a Boolean passes. A string such as "true" or a number such as 1 fails the check and N2
     * is not called.
     */
    public final void applyDeviceIsAnonymous(HashMap arguments) {
        Objects.requireNonNull(arguments, "arguments");

        Object value = arguments.get("deviceIsAnonymous");
        if (value instanceof Boolean) {
            plugin.getOptions().N2((Boolean) value);
        }
    }

    public final void applyDeviceModel(HashMap arguments) {
        Objects.requireNonNull(arguments, "arguments");

        Object value = arguments.get("deviceModel");
        if (value instanceof String) {
            plugin.getOptions().O2((String) value);
        }
    }

    public final void applyDeviceOsName(HashMap arguments) {
        Objects.requireNonNull(arguments, "arguments");

        Object value = arguments.get("deviceOsName");
        if (value instanceof String) {
            plugin.getOptions().P2((String) value);
        }
    }

    /**
     * Same String-only rule as the device keys; the methods are independent, so their order in the
     * class does not matter.
     */
    public final void applyAccountCode(HashMap arguments) {
        Objects.requireNonNull(arguments, "arguments");

        Object value = arguments.get("accountCode");
        if (value instanceof String) {
            plugin.getOptions().Q1((String) value);
        }
    }

    public final void applyDeviceOsVersion(HashMap arguments) {
        Objects.requireNonNull(arguments, "arguments");

        Object value = arguments.get("deviceOsVersion");
        if (value instanceof String) {
            plugin.getOptions().Q2((String) value);
        }
    }

    public final void applyAppName(HashMap arguments) {
        Objects.requireNonNull(arguments, "arguments");

        Object value = arguments.get("appName");
        if (value instanceof String) {
            plugin.getOptions().R1((String) value);
        }
    }

    public final void applyDeviceType(HashMap arguments) {
        Objects.requireNonNull(arguments, "arguments");

        Object value = arguments.get("deviceType");
        if (value instanceof String) {
            plugin.getOptions().R2((String) value);
        }
    }

    public final void applyAppReleaseVersion(HashMap arguments) {
        Objects.requireNonNull(arguments, "arguments");

        Object value = arguments.get("appReleaseVersion");
        if (value instanceof String) {
            plugin.getOptions().S1((String) value);
        }
    }

    public final void applyProgram(HashMap arguments) {
        Objects.requireNonNull(arguments, "arguments");

        Object value = arguments.get("program");
        if (value instanceof String) {
            plugin.getOptions().S2((String) value);
        }
    }

    /**
     * Only an Integer is accepted. A Long value fails the instanceof and is dropped, even when it
     * would fit in an int.
     */
    public final void applyContentBitrate(HashMap arguments) {
        Objects.requireNonNull(arguments, "arguments");

        Object value = arguments.get("contentBitrate");
        if (value instanceof Integer) {
            // The cast unboxes the Integer and widens it to long, so 2500 becomes 2500L; every int
            // fits in a long, so no overflow can occur.
            plugin.getOptions().T1((long) (Integer) value);
        }
    }

    /**
     * The address is forwarded as given; no format check is made here.
     */
    public final void applyUserEmail(HashMap arguments) {
        Objects.requireNonNull(arguments, "arguments");

        Object value = arguments.get("userEmail");
        if (value instanceof String) {
            plugin.getOptions().T2((String) value);
        }
    }

    public final void applyContentCdn(HashMap arguments) {
        Objects.requireNonNull(arguments, "arguments");

        Object value = arguments.get("contentCdn");
        if (value instanceof String) {
            plugin.getOptions().U1((String) value);
        }
    }

    public final void applyUserType(HashMap arguments) {
        Objects.requireNonNull(arguments, "arguments");

        Object value = arguments.get("userType");
        if (value instanceof String) {
            plugin.getOptions().U2((String) value);
        }
    }

    public final void applyContentChannel(HashMap arguments) {
        Objects.requireNonNull(arguments, "arguments");

        Object value = arguments.get("contentChannel");
        if (value instanceof String) {
            plugin.getOptions().V1((String) value);
        }
    }

    public final void applyUsername(HashMap arguments) {
        Objects.requireNonNull(arguments, "arguments");

        Object value = arguments.get("username");
        if (value instanceof String) {
            plugin.getOptions().V2((String) value);
        }
    }

    public final void applyContentDrm(HashMap arguments) {
        Objects.requireNonNull(arguments, "arguments");

        Object value = arguments.get("contentDrm");
        if (value instanceof String) {
            plugin.getOptions().q2((String) value);
        }
    }

    /**
     * Only an Integer is accepted. A Double such as 120.5 fails the check, so fractional durations
     * are never passed to r2.
     */
    public final void applyContentDuration(HashMap arguments) {
        Objects.requireNonNull(arguments, "arguments");

        Object value = arguments.get("contentDuration");
        if (value instanceof Integer) {
            // Unboxes and converts to double, so 120 becomes 120.0; every int value is exactly
            // representable as a double.
            plugin.getOptions().r2((double) (Integer) value);
        }
    }

    public final void applyContentEpisodeTitle(HashMap arguments) {
        Objects.requireNonNull(arguments, "arguments");

        Object value = arguments.get("contentEpisodeTitle");
        if (value instanceof String) {
            plugin.getOptions().s2((String) value);
        }
    }

    public final void applyContentGenre(HashMap arguments) {
        Objects.requireNonNull(arguments, "arguments");

        Object value = arguments.get("contentGenre");
        if (value instanceof String) {
            plugin.getOptions().t2((String) value);
        }
    }

    public final void applyContentGracenoteId(HashMap arguments) {
        Objects.requireNonNull(arguments, "arguments");

        Object value = arguments.get("contentGracenoteId");
        if (value instanceof String) {
            plugin.getOptions().u2((String) value);
        }
    }

    public final void applyContentId(HashMap arguments) {
        Objects.requireNonNull(arguments, "arguments");

        Object value = arguments.get("contentId");
        if (value instanceof String) {
            plugin.getOptions().v2((String) value);
        }
    }

    /**
     * Boolean only, as with deviceIsAnonymous. This key and contentIsLiveNoSeek are read
     * separately, so either can be applied without the other.
     */
    public final void applyContentIsLive(HashMap arguments) {
        Objects.requireNonNull(arguments, "arguments");

        Object value = arguments.get("contentIsLive");
        if (value instanceof Boolean) {
            plugin.getOptions().w2((Boolean) value);
        }
    }

    public final void applyContentIsLiveNoSeek(HashMap arguments) {
        Objects.requireNonNull(arguments, "arguments");

        Object value = arguments.get("contentIsLiveNoSeek");
        if(value instanceof Boolean){
            plugin.getOptions().x2((Boolean) value);
        }
    }

    public final void applyContentLanguage(HashMap arguments) {
        Objects.requireNonNull(arguments, "arguments");

        Object value = arguments.get("contentLanguage");
        if (value instanceof String) {
            plugin.getOptions().y2((String) value);
        }
    }


    public final void applyContentPackage(HashMap arguments) {
        Objects.requireNonNull(arguments, "arguments");

        Object value = arguments.get("contentPackage");
        if (value instanceof String) {
            plugin.getOptions().z2((String) value);
        }
    }

    public final void applyContentPlaybackType(HashMap arguments) {
        Objects.requireNonNull(arguments, "arguments");

        Object value = arguments.get("contentPlaybackType");
        if (value instanceof String) {
            plugin.getOptions().A2((String) value);
        }
    }

    /**
     * Unlike the other methods, this one always calls its setter, even when the key is absent.
     */
    public final void applyContentRendition(HashMap arguments) {
        Objects.requireNonNull(arguments, "arguments");

        Object value = arguments.get("contentRendition");
        // Any non-null value is stringified whatever its type, so an Integer 720 becomes "720" and
        // a Boolean true becomes "true".
        String rendition = value != null ? value.toString() : null;
        // A missing key or a null value still results in a B2 call, with an empty string in place
        // of null.
        plugin.getOptions().B2(rendition != null ? rendition : "");
    }

    public final void applyContentResource(HashMap arguments) {
        Objects.requireNonNull(arguments, "arguments");

        Object value = arguments.get("contentResource");
        if (value instanceof String) {
            plugin.getOptions().C2((String) value);
        }
    }


    public final void applyContentSaga(HashMap arguments) {
        Objects.requireNonNull(arguments, "arguments");

        Object value = arguments.get("contentSaga");
        if (value instanceof String) {
            plugin.getOptions().D2((String) value);
        }
    }

    public final void applyContentSeason(HashMap arguments) {
        Objects.requireNonNull(arguments, "arguments");

        Object value = arguments.get("contentSeason");
        if (value instanceof String) {
            plugin.getOptions().E2((String) value);
        }
    }


    public final void applyContentStreamingProtocol(HashMap arguments) {
        Objects.requireNonNull(arguments, "arguments");

        Object value = arguments.get("contentStreamingProtocol");
        if (value instanceof String) {
            plugin.getOptions().F2((String) value);
        }
    }

    public final void applyContentSubtitles(HashMap arguments) {
        Objects.requireNonNull(arguments, "arguments");

        Object value = arguments.get("contentSubtitles");
        if (value instanceof String) {
            plugin.getOptions().G2((String) value);
        }
    }


    /**
     * Only a Long is accepted, the opposite of contentBitrate, which requires Integer. An Integer
     * such as 500 fails this check and nothing is written.
     */
    public final void applyContentThroughput(HashMap arguments) {
        Objects.requireNonNull(arguments, "arguments");

        Object value = arguments.get("contentThroughput");
        if (value instanceof Long) {
            // The cast unboxes the Long before it is passed to H2; a null value never reaches it
            // because instanceof already rejected it.
            plugin.getOptions().H2((Long) value);
        }
    }

    public final void applyContentTitle(HashMap arguments) {
        Objects.requireNonNull(arguments, "arguments");

        Object value = arguments.get("contentTitle");
        if (value instanceof String) {
            plugin.getOptions().I2((String) value);
        }
    }

    /**
     * Last of the string keys; like the others, it does nothing when the key is missing or holds a
     * non-String value.
     */
    public final void applyContentTvShow(HashMap arguments) {
        Objects.requireNonNull(arguments, "arguments");

        Object value = arguments.get("contentTvShow");
        if (value instanceof String) {
            plugin.getOptions().J2((String) value);
        }
    }
}
