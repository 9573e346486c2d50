// Stand-in for androidx.mediarouter, which no registry here serves; it plays the device host of
// the Cast stand-in beside it. Only the members called here.
package androidx.mediarouter.media;

/** The stand-in router offers every route to every callback, so a selector holds nothing. */
public final class MediaRouteSelector {
    private MediaRouteSelector() {
    }

    public static final class Builder {
        public Builder addControlCategory(String category) {
            return this;
        }

        public MediaRouteSelector build() {
            return new MediaRouteSelector();
        }
    }
}
