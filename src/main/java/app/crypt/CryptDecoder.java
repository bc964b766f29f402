/*
 * Decodes response strings for a configurable set of URL paths and decides which URLs should have
 * their responses decoded. The state is held in static fields that all calls share: `enabled` and
 * `pathList`. `loadPathList` fills them from the settings stored in `CryptoConfig`, falling back
 * to `defaultPathList`. `refreshPathList` reads the "dev"/"use_crypt2" config, updates both fields
 * and writes the new values back into `CryptoConfig`. `matchesPathList` tests a URL against
 * `pathList`. `decrypt` strips a two-character prefix and, for the "%d" form, undoes two rotations
 * with `rotate` and then substitutes characters through `applyDecodeMap`.
 */
package app.crypt;

import kotlin.Pair;
import kotlin.text.StringsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.log.Logger;
import app.config.api.ConfigManager;
import app.config.api.ConfigReader;
import app.config2.CryptoConfig;

/**
 * Filename:       CryptDecoder
 * Description:    数据解密二级映射
 */
public final class CryptDecoder {
    /**
     * Gate for `matchesPathList`, which returns false while this is false. `loadPathList` only
     * ever sets it to true; `refreshPathList` can set it either way and persists each change.
     */
    public static boolean enabled;
    /**
     * Null until loaded. Both loaders assign it only a non-empty list, so once set it is never
     * replaced by an empty one.
     */
    public static List<String> pathList;
    /**
     * Singleton receiver for the instance methods; every field they use is static, so all callers
     * share one state.
     */
    public static final CryptDecoder INSTANCE = new CryptDecoder();
    /**
     * Fallback used by `loadPathList` when the stored comma-separated setting yields no non-empty
     * entries.
     */
    public static final List<String> defaultPathList = CollectionsKt.listOf("api/appconfig/config/get", "adserver/mediation/get");
    // One substitution table per (data length % 5)
    public static final List<Map<Character, Character>> decodeMaps = CollectionsKt.listOf(
            MapsKt.mapOf(
                    new Pair<>('o', ' '), new Pair<>('.', '!'), new Pair<>('Z', '"'), new Pair<>('j', '#'), new Pair<>('t', '$'), new Pair<>('2', '&'),
                    new Pair<>('0', '\''), new Pair<>('U', '('), new Pair<>('"', ')'), new Pair<>('p', '*'), new Pair<>('b', '+'), new Pair<>('m', ','),
                    new Pair<>('E', '-'), new Pair<>('P', '.'), new Pair<>('X', '/'), new Pair<>('q', '0'), new Pair<>('J', '1'), new Pair<>('s', '2'),
                    new Pair<>('@', '3'), new Pair<>('+', '4'), new Pair<>('K', '5'), new Pair<>('\\', '6'), new Pair<>(')', '7'), new Pair<>('7', '8'),
                    new Pair<>('h', '9'), new Pair<>('B', ':'), new Pair<>('3', ';'), new Pair<>('f', '<'), new Pair<>('R', '='), new Pair<>('a', '>'),
                    new Pair<>('M', '?'), new Pair<>('r', '@'), new Pair<>('v', 'A'), new Pair<>('!', 'B'), new Pair<>('8', 'C'), new Pair<>('}', 'D'),
                    new Pair<>('_', 'E'), new Pair<>('z', 'F'), new Pair<>(',', 'G'), new Pair<>('Q', 'H'), new Pair<>('^', 'I'), new Pair<>('(', 'J'),
                    new Pair<>('O', 'K'), new Pair<>('e', 'L'), new Pair<>('y', 'M'), new Pair<>('{', 'N'), new Pair<>('?', 'O'), new Pair<>('S', 'P'),
                    new Pair<>(':', 'Q'), new Pair<>('I', 'R'), new Pair<>('N', 'S'), new Pair<>(';', 'T'), new Pair<>('u', 'U'), new Pair<>('H', 'V'),
                    new Pair<>('[', 'W'), new Pair<>('|', 'X'), new Pair<>('&', 'Y'), new Pair<>('/', 'Z'), new Pair<>('c', '['), new Pair<>('W', '\\'),
                    new Pair<>('*', ']'), new Pair<>(' ', '^'), new Pair<>('L', '_'), new Pair<>('#', '`'), new Pair<>('`', 'a'), new Pair<>('9', 'b'),
                    new Pair<>('<', 'c'), new Pair<>('-', 'd'), new Pair<>('~', 'e'), new Pair<>('G', 'f'), new Pair<>('k', 'g'), new Pair<>('Y', 'h'),
                    new Pair<>('\'', 'i'), new Pair<>('D', 'j'), new Pair<>('i', 'k'), new Pair<>('w', 'l'), new Pair<>('T', 'm'), new Pair<>('g', 'n'),
                    new Pair<>('d', 'o'), new Pair<>(']', 'p'), new Pair<>('=', 'q'), new Pair<>('4', 'r'), new Pair<>('$', 's'), new Pair<>('A', 't'),
                    new Pair<>('1', 'u'), new Pair<>('6', 'v'), new Pair<>('V', 'w'), new Pair<>('l', 'x'), new Pair<>('n', 'y'), new Pair<>('x', 'z'),
                    new Pair<>('>', '{'), new Pair<>('C', '|'), new Pair<>('5', '}'), new Pair<>('F', '~')),
            MapsKt.mapOf(
                    new Pair<>('_', ' '), new Pair<>('Y', '!'), new Pair<>('~', '"'), new Pair<>('\\', '#'), new Pair<>('O', '$'), new Pair<>('>', '&'),
                    new Pair<>('\'', '\''), new Pair<>(' ', '('), new Pair<>('\'', ')'), new Pair<>('-', '*'), new Pair<>('e', '+'), new Pair<>('4', ','),
                    new Pair<>('V', '-'), new Pair<>('6', '.'), new Pair<>('|', '/'), new Pair<>('+', '0'), new Pair<>('j', '1'), new Pair<>('p', '2'),
                    new Pair<>('=', '3'), new Pair<>('b', '4'), new Pair<>('.', '5'), new Pair<>('m', '6'), new Pair<>('`', '7'), new Pair<>('W', '8'),
                    new Pair<>('v', '9'), new Pair<>('t', ':'), new Pair<>('A', ';'), new Pair<>('9', '<'), new Pair<>('<', '='), new Pair<>('d', '>'),
                    new Pair<>(']', '?'), new Pair<>('T', '@'), new Pair<>('C', 'A'), new Pair<>('P', 'B'), new Pair<>(')', 'C'), new Pair<>('Q', 'D'),
                    new Pair<>('(', 'E'), new Pair<>('#', 'F'), new Pair<>('w', 'G'), new Pair<>('{', 'H'), new Pair<>('z', 'I'), new Pair<>('"', 'J'),
                    new Pair<>('y', 'K'), new Pair<>('@', 'L'), new Pair<>('u', 'M'), new Pair<>('l', 'N'), new Pair<>('f', 'O'), new Pair<>('s', 'P'),
                    new Pair<>('M', 'Q'), new Pair<>('g', 'R'), new Pair<>('N', 'S'), new Pair<>('X', 'T'), new Pair<>('S', 'U'), new Pair<>('!', 'V'),
                    new Pair<>('2', 'W'), new Pair<>('I', 'X'), new Pair<>('8', 'Y'), new Pair<>('G', 'Z'), new Pair<>('7', '['), new Pair<>('$', '\\'),
                    new Pair<>('U', ']'), new Pair<>('K', '^'), new Pair<>('o', '_'), new Pair<>('&', '`'), new Pair<>('1', 'a'), new Pair<>('*', 'b'),
                    new Pair<>('[', 'c'), new Pair<>('5', 'd'), new Pair<>('q', 'e'), new Pair<>('k', 'f'), new Pair<>('i', 'g'), new Pair<>(',', 'h'),
                    new Pair<>('a', 'i'), new Pair<>('0', 'j'), new Pair<>('c', 'k'), new Pair<>('}', 'l'), new Pair<>(';', 'm'), new Pair<>('x', 'n'),
                    new Pair<>('F', 'o'), new Pair<>('h', 'p'), new Pair<>('R', 'q'), new Pair<>('3', 'r'), new Pair<>('^', 's'), new Pair<>('J', 't'),
                    new Pair<>('L', 'u'), new Pair<>('/', 'v'), new Pair<>('B', 'w'), new Pair<>('?', 'x'), new Pair<>(':', 'y'), new Pair<>('H', 'z'),
                    new Pair<>('Z', '{'), new Pair<>('D', '|'), new Pair<>('n', '}'), new Pair<>('r', '~')),
            MapsKt.mapOf(
                    new Pair<>('4', ' '), new Pair<>('g', '!'), new Pair<>('\\', '"'), new Pair<>('p', '#'), new Pair<>('s', '$'), new Pair<>('d', '&'),
                    new Pair<>('N', '\''), new Pair<>('G', '('), new Pair<>('z', ')'), new Pair<>(')', '*'), new Pair<>('F', '+'), new Pair<>('m', ','),
                    new Pair<>('w', '-'), new Pair<>('~', '.'), new Pair<>('!', '/'), new Pair<>('I', '0'), new Pair<>('"', '1'), new Pair<>('=', '2'),
                    new Pair<>('f', '3'), new Pair<>('+', '4'), new Pair<>('`', '5'), new Pair<>('&', '6'), new Pair<>('B', '7'), new Pair<>('>', '8'),
                    new Pair<>('a', '9'), new Pair<>('0', ':'), new Pair<>('i', ';'), new Pair<>('D', '<'), new Pair<>('*', '='), new Pair<>('.', '>'),
                    new Pair<>('A', '?'), new Pair<>('{', '@'), new Pair<>('K', 'A'), new Pair<>(':', 'B'), new Pair<>('7', 'C'), new Pair<>('W', 'D'),
                    new Pair<>('k', 'E'), new Pair<>('P', 'F'), new Pair<>('Z', 'G'), new Pair<>('v', 'H'), new Pair<>('3', 'I'), new Pair<>(']', 'J'),
                    new Pair<>(' ', 'K'), new Pair<>('S', 'L'), new Pair<>('x', 'M'), new Pair<>('u', 'N'), new Pair<>('_', 'O'), new Pair<>('5', 'P'),
                    new Pair<>('9', 'Q'), new Pair<>('(', 'R'), new Pair<>('-', 'S'), new Pair<>('l', 'T'), new Pair<>('}', 'U'), new Pair<>('@', 'V'),
                    new Pair<>('o', 'W'), new Pair<>('Q', 'X'), new Pair<>('t', 'Y'), new Pair<>('/', 'Z'), new Pair<>('C', '['), new Pair<>('O', '\\'),
                    new Pair<>('T', ']'), new Pair<>('H', '^'), new Pair<>('y', '_'), new Pair<>('#', '`'), new Pair<>('E', 'a'), new Pair<>('n', 'b'),
                    new Pair<>(';', 'c'), new Pair<>('Y', 'd'), new Pair<>('r', 'e'), new Pair<>('?', 'f'), new Pair<>('J', 'g'), new Pair<>('M', 'h'),
                    new Pair<>('R', 'i'), new Pair<>('^', 'j'), new Pair<>('c', 'k'), new Pair<>('V', 'l'), new Pair<>(',', 'm'), new Pair<>('b', 'n'),
                    new Pair<>('q', 'o'), new Pair<>('L', 'p'), new Pair<>('|', 'q'), new Pair<>('8', 'r'), new Pair<>('e', 's'), new Pair<>('$', 't'),
                    new Pair<>('1', 'u'), new Pair<>('\'', 'v'), new Pair<>('2', 'w'), new Pair<>('X', 'x'), new Pair<>('[', 'y'), new Pair<>('j', 'z'),
                    new Pair<>('h', '{'), new Pair<>('6', '|'), new Pair<>('<', '}'), new Pair<>('U', '~')),
            MapsKt.mapOf(
                    new Pair<>('*', ' '), new Pair<>('M', '!'), new Pair<>('}', '"'), new Pair<>('i', '#'), new Pair<>(';', '$'), new Pair<>('H', '&'),
                    new Pair<>('Y', '\''), new Pair<>('u', '('), new Pair<>('7', ')'), new Pair<>('[', '*'), new Pair<>('O', '+'), new Pair<>('/', ','),
                    new Pair<>('g', '-'), new Pair<>('3', '.'), new Pair<>('y', '/'), new Pair<>('x', '0'), new Pair<>('0', '1'), new Pair<>('Z', '2'),
                    new Pair<>('U', '3'), new Pair<>('=', '4'), new Pair<>('4', '5'), new Pair<>('P', '6'), new Pair<>('F', '7'), new Pair<>('v', '8'),
                    new Pair<>(',', '9'), new Pair<>(':', ':'), new Pair<>('k', ';'), new Pair<>('C', '<'), new Pair<>('h', '='), new Pair<>('f', '>'),
                    new Pair<>('B', '?'), new Pair<>('E', '@'), new Pair<>('p', 'A'), new Pair<>('-', 'B'), new Pair<>('q', 'C'), new Pair<>('S', 'D'),
                    new Pair<>(' ', 'E'), new Pair<>('^', 'F'), new Pair<>('D', 'G'), new Pair<>('V', 'H'), new Pair<>('1', 'I'), new Pair<>('t', 'J'),
                    new Pair<>('+', 'K'), new Pair<>('j', 'L'), new Pair<>('@', 'M'), new Pair<>('8', 'N'), new Pair<>('R', 'O'), new Pair<>('\\', 'P'),
                    new Pair<>('`', 'Q'), new Pair<>(')', 'R'), new Pair<>('N', 'S'), new Pair<>('L', 'T'), new Pair<>('|', 'U'), new Pair<>('w', 'V'),
                    new Pair<>('\'', 'W'), new Pair<>('e', 'X'), new Pair<>('s', 'Y'), new Pair<>('2', 'Z'), new Pair<>('~', '['), new Pair<>('A', '\\'),
                    new Pair<>('<', ']'), new Pair<>('o', '^'), new Pair<>('c', '_'), new Pair<>('"', '`'), new Pair<>(']', 'a'), new Pair<>('(', 'b'),
                    new Pair<>('5', 'c'), new Pair<>('{', 'd'), new Pair<>('n', 'e'), new Pair<>('b', 'f'), new Pair<>('J', 'g'), new Pair<>('_', 'h'),
                    new Pair<>('6', 'i'), new Pair<>('#', 'j'), new Pair<>('z', 'k'), new Pair<>('K', 'l'), new Pair<>('X', 'm'), new Pair<>('r', 'n'),
                    new Pair<>('.', 'o'), new Pair<>('>', 'p'), new Pair<>('m', 'q'), new Pair<>('I', 'r'), new Pair<>('&', 's'), new Pair<>('d', 't'),
                    new Pair<>('Q', 'u'), new Pair<>('W', 'v'), new Pair<>('a', 'w'), new Pair<>('l', 'x'), new Pair<>('$', 'y'), new Pair<>('!', 'z'),
                    new Pair<>('?', '{'), new Pair<>('T', '|'), new Pair<>('9', '}'), new Pair<>('G', '~')),
            MapsKt.mapOf(
                    new Pair<>('9', ' '), new Pair<>('E', '!'), new Pair<>('^', '"'), new Pair<>('3', '#'), new Pair<>('O', '$'), new Pair<>('[', '&'),
                    new Pair<>('x', '\''), new Pair<>('X', '('), new Pair<>('Q', ')'), new Pair<>('7', '*'), new Pair<>('p', '+'), new Pair<>('g', ','),
                    new Pair<>('@', '-'), new Pair<>('r', '.'), new Pair<>('$', '/'), new Pair<>(',', '0'), new Pair<>('i', '1'), new Pair<>('Y', '2'),
                    new Pair<>('+', '3'), new Pair<>('1', '4'), new Pair<>('5', '5'), new Pair<>('h', '6'), new Pair<>('*', '7'), new Pair<>('t', '8'),
                    new Pair<>('s', '9'), new Pair<>('/', ':'), new Pair<>('_', ';'), new Pair<>('2', '<'), new Pair<>('o', '='), new Pair<>('c', '>'),
                    new Pair<>('f', '?'), new Pair<>('b', '@'), new Pair<>('m', 'A'), new Pair<>('G', 'B'), new Pair<>('{', 'C'), new Pair<>('k', 'D'),
                    new Pair<>('I', 'E'), new Pair<>('N', 'F'), new Pair<>('q', 'G'), new Pair<>('D', 'H'), new Pair<>('F', 'I'), new Pair<>('.', 'J'),
                    new Pair<>('<', 'K'), new Pair<>('U', 'L'), new Pair<>('e', 'M'), new Pair<>('M', 'N'), new Pair<>('~', 'O'), new Pair<>('A', 'P'),
                    new Pair<>('}', 'Q'), new Pair<>('V', 'R'), new Pair<>('?', 'S'), new Pair<>('8', 'T'), new Pair<>('6', 'U'), new Pair<>('z', 'V'),
                    new Pair<>('C', 'W'), new Pair<>('4', 'X'), new Pair<>(';', 'Y'), new Pair<>('\'', 'Z'), new Pair<>('T', '['), new Pair<>('v', '\\'),
                    new Pair<>('B', ']'), new Pair<>('!', '^'), new Pair<>('j', '_'), new Pair<>('P', '`'), new Pair<>('L', 'a'), new Pair<>('0', 'b'),
                    new Pair<>('u', 'c'), new Pair<>('"', 'd'), new Pair<>('&', 'e'), new Pair<>('a', 'f'), new Pair<>('d', 'g'), new Pair<>('(', 'h'),
                    new Pair<>('n', 'i'), new Pair<>('J', 'j'), new Pair<>(')', 'k'), new Pair<>(']', 'l'), new Pair<>('|', 'm'), new Pair<>('W', 'n'),
                    new Pair<>('Z', 'o'), new Pair<>('H', 'p'), new Pair<>('>', 'q'), new Pair<>('y', 'r'), new Pair<>('#', 's'), new Pair<>(' ', 't'),
                    new Pair<>('-', 'u'), new Pair<>('=', 'v'), new Pair<>('R', 'w'), new Pair<>(':', 'x'), new Pair<>('\\', 'y'), new Pair<>('K', 'z'),
                    new Pair<>('l', '{'), new Pair<>('w', '|'), new Pair<>('`', '}'), new Pair<>('S', '~')));

    /**
     * Does its work only while `pathList` is null or empty, so after a successful load later calls
     * return immediately. The list a caller gets depends on whether `refreshPathList` ran first.
     */
    public final void loadPathList() {
        if (!(pathList == null || pathList.isEmpty())) {
            return;
        }
        CryptoConfig cryptoConfig = CryptoConfig.INSTANCE;
        // The current flag is passed in as an argument. When the stored setting reports disabled,
        // the method returns with both `enabled` and `pathList` unchanged, so a later call will
        // try again.
        if (!cryptoConfig.isCryptoEnabled(enabled)) {
            return;
        }
        enabled = true;
        String cryptoPathList = cryptoConfig.getCryptoPathList();
        if (!(cryptoPathList == null || cryptoPathList.length() == 0)) {
            // Kotlin `split` with limit 0 keeps empty pieces, so "a,,b," gives ["a", "", "b", ""],
            // and the loop below reduces that to ["a", "b"]. Pieces are not trimmed, so " b" keeps
            // its leading space and must appear that way in a URL to match.
            List<String> parts = StringsKt.split(cryptoPathList, new char[]{','}, false, 0);
            ArrayList<String> arrayList = new ArrayList<>();
            for (String next : parts) {
                if (!(next.length() == 0)) {
                    arrayList.add(next);
                }
            }
            // A setting made only of commas leaves `arrayList` empty and `pathList` untouched. The
            // null check below then installs the default list.
            if (!arrayList.isEmpty()) {
                pathList = arrayList;
            }
        }
        if (pathList == null) {
            pathList = defaultPathList;
        }
    }

    /**
     * Can be called at any time. It changes `enabled` and `pathList` directly and keeps
     * `CryptoConfig` in step, so the next `loadPathList`, for example after a restart, sees the
     * same values.
     */
    public final void refreshPathList() {
        ConfigReader config = ConfigManager.instance.getConfig("dev", "use_crypt2");
        // The current flag is passed as the fallback value for the "enable" key.
        boolean newEnabled = config.getBoolean("enable", enabled);
        // `CryptoConfig` is written only when the flag actually changes.
        if (newEnabled != enabled) {
            enabled = newEnabled;
            CryptoConfig.INSTANCE.setCryptoEnabled(newEnabled);
        }
        // An empty result counts as "no list supplied". The early return below then keeps the
        // current `pathList`.
        String paths = config.getString("path_list", "");
        // Compares against the raw string last stored in `CryptoConfig`, not against `pathList`.
        // An identical config string is therefore never re-parsed.
        if ((paths.length() == 0) || Intrinsics.areEqual(paths, CryptoConfig.INSTANCE.getCryptoPathList())) {
            return;
        }
        // Same parsing as in `loadPathList`: split on commas, drop empty pieces, no trimming.
        List<String> parts = StringsKt.split(paths, new char[]{','}, false, 0);
        ArrayList<String> arrayList = new ArrayList<>();
        for (String next : parts) {
            if (!(next.length() == 0)) {
                arrayList.add(next);
            }
        }
        // If every piece was empty, `pathList` keeps its old value. The raw string is still stored
        // on the next line, so a later call with the same string returns early at the comparison.
        if (!arrayList.isEmpty()) {
            pathList = arrayList;
        }
        // Persists the raw comma-separated text, not the filtered list.
        CryptoConfig.INSTANCE.setCryptoPathList(paths);
    }

    public final boolean matchesPathList(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        if (enabled) {
            List<String> list = pathList;
            if (!(list == null || list.isEmpty())) {
                Iterable<String> paths = pathList;
                Intrinsics.checkNotNull(paths);
                for (String path : paths) {
                    if (StringsKt.contains(url, path, false)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // "%%" prefix: plain data; "%d" prefix: data encoded with rotations and a substitution table
    public final String decrypt(String str) {
        // Three results are possible: null when the input is null, empty or has neither prefix; ""
        // for a bare "%d"; otherwise the decoded text.
        boolean isEmpty = false;
        if (str == null || str.length() == 0) {
            isEmpty = true;
        }
        if (isEmpty) {
            return null;
        }
        // A "%%" prefix goes to the else branch and returns the remainder unchanged, for example
        // "%%abc" gives "abc".
        if (!StringsKt.startsWith(str, "%%", false)) {
            if (!StringsKt.startsWith(str, "%d", false)) {
                return null;
            }
            // A bare "%d" returns an empty string rather than null, so callers can tell an empty
            // payload from unrecognized input.
            if (str.length() <= "%d".length()) {
                return "";
            }
            // Start time, used only for the duration in the info log below.
            long currentTimeMillis = System.currentTimeMillis();
            String substring = str.substring("%d".length());
            Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String).substring(startIndex)");
            StringBuilder sb = new StringBuilder(substring);
            // Payload length after the prefix. Rotations keep the length, so this also equals the
            // length `applyDecodeMap` uses to pick its table.
            int length = sb.length();
            // Undoes the encoding in two steps. For payload "ABCDEFGHIJ" (length 10): this call
            // moves the last 10/4 = 2 characters to the front, giving "IJABCDEFGH". The next call
            // rotates the first 10/2 = 5 characters right by 2: "IJABC" becomes "BCIJA", giving
            // "BCIJADEFGH". For payloads shorter than 4 both shifts are 0 and both calls return at
            // once.
            rotate(sb, length, length / 4);
            rotate(sb, length / 2, length / 4);
            // Substitution runs after the rotations. For the length-10 example, 10 % 5 = 0 selects
            // the first table.
            applyDecodeMap(sb);
            long endTimeMillis = System.currentTimeMillis();
            // The index printed here is computed from `length` and matches the one
            // `applyDecodeMap` computes, because the rotations do not change the length.
            Logger.info("Encryption2Debug", "DecodeMaps Index: " + length % 5 + " || dataSize: " + sb.length() + " || spendTime: " + (endTimeMillis - currentTimeMillis));
            Logger.debug("Encryption2Debug", Intrinsics.stringPlus("Decode data: ", sb));
            return sb.toString();
        } else {
            // Plain branch: only the two prefix characters are removed and no table or rotation is
            // applied.
            Logger.debug("Encryption2Debug", "未加密数据");
            String substring2 = str.substring("%%".length());
            Intrinsics.checkNotNullExpressionValue(substring2, "this as java.lang.String).substring(startIndex)");
            return substring2;
        }
    }

    /**
     * Edits the builder in place and returns the same object. The table index is `sb.length() %
     * 5`, always 0..4, so `decodeMaps.get` stays within its five entries.
     */
    public final StringBuilder applyDecodeMap(StringBuilder sb) {
        int length = sb.length() % 5;
        Logger.debug("Encryption2Debug", Intrinsics.stringPlus("decode map index = ", Integer.valueOf(length)));
        Map<Character, Character> map = decodeMaps.get(length);
        int index = 0;
        // For an empty builder `lastIndex` is -1, so the loop is skipped and the builder comes
        // back unchanged.
        int lastIndex = sb.length() - 1;
        if (lastIndex >= 0) {
            while (true) {
                int nextIndex = index + 1;
                // Each position is looked up once, using its character as it was before any
                // change. Replacements are never fed back through the table, because the loop only
                // moves forward.
                Character ch = map.get(Character.valueOf(sb.charAt(index)));
                // Characters that are not keys in the chosen table are kept as they are.
                if (ch != null) {
                    sb.setCharAt(index, ch.charValue());
                }
                // Exits after the last index has been handled. This makes the loop visit 0 through
                // `lastIndex` exactly once each.
                if (nextIndex > lastIndex) {
                    break;
                }
                index = nextIndex;
            }
        }
        return sb;
    }

    // Moves the last (shift % end) characters of the first end characters to the front
    public final StringBuilder rotate(StringBuilder sb, int end, int shift) {
        // Returns before the modulo, so `end` may be 0 when `shift` is 0. With a non-zero `shift`,
        // `end` must be between 1 and `sb.length()`: an `end` of 0 throws `ArithmeticException`,
        // and an `end` beyond the length makes `substring` throw.
        if (shift == 0) {
            return sb;
        }
        // Reducing the shift modulo `end` lets shifts larger than the range wrap. With end 10 and
        // shift 12, 12 % 10 = 2 gives start 8. A shift equal to `end` gives start = end, an empty
        // slice, and no change.
        int start = end - (shift % end);
        String substring = sb.substring(start, end);
        // Deleting and then reinserting the same number of characters at index 0 leaves every
        // character after `end` at its original position. Only the first `end` characters move.
        Intrinsics.checkNotNullExpressionValue(sb.delete(start, end), "this.delete(startIndex, endIndex)");
        sb.insert(0, substring);
        // Returns the same builder that was passed in, now changed, so calls can be chained or the
        // return value ignored.
        return sb;
    }
}
