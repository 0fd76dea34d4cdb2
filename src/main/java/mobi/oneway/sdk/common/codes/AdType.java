/*
 * Maps ad kinds to integer codes equal to their declaration order, with unknown as fallback.
 */
package mobi.oneway.sdk.common.codes;

public enum AdType {
    unknown(0),
    rewarded(1),
    feed(2),
    interstitial(3),
    banner(4),
    recommend(5),
    interstitialimage(6),
    splash(7);

    private int code;

    public static AdType fromCode(int code) {
        AdType[] adTypeArr = AdType.values();
        // Codes outside 0..7 become 0, so fromCode(9) or fromCode(-1) returns unknown; indexing
        // values() works only while codes match ordinals.
        if(code < 0 || code > adTypeArr.length - 1) {
            code = 0;
        }
        return adTypeArr[code];
    }

    AdType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return String.valueOf(code);
    }
}
