/*
 * Keeps one process-wide table from bracketed face codes to drawable resource ids, and offers a
 * delete-key helper for text fields that contain those codes. A caller gets the single manager
 * with getInstance, calls loadFace, and waits for LoadEmojiFaceFinished. The table is filled by
 * initFaceMap on an AsyncTask worker thread, and the callback then fires on the UI thread. Only
 * after that should getFaceMap be read: it returns null while the table is empty, and otherwise
 * returns the very object being filled. deleteBeforeCursor is static and never reads the table; it
 * removes a whole bracketed code in one press by looking only at the characters in the field.
 */
package com.example.callteacherapp.emoji;

import android.os.AsyncTask;
import android.widget.EditText;

import com.torritix.coacher.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lazy singleton around static state. Both the face table and the single instance live in static
 * fields, so every caller of getInstance works on the same table. Because the constructor is
 * private, no other class can create a second manager, and every instance method acts on shared
 * data rather than on per-object fields.
 */
public class EmojiFaceManager {
    /**
     * Resolves to the simple class name, "EmojiFaceManager", with no package prefix.
     */
    public static final String TAG = EmojiFaceManager.class.getSimpleName();
    /**
     * Fixed at 6. As a public static final int initialised with a literal, it is a compile-time
     * constant, so any class that reads it gets the value copied in when that class is compiled,
     * not read at run time.
     */
    public static final int NUM_PAGE = 6;
    /**
     * Unlike its neighbours this count is not final, so it is not a compile-time constant. Any
     * class can reassign it at run time, and every later reader in the process sees the new value,
     * because the field is static and shared.
     */
    public static int NUM = 20;
    /**
     * Equals the number of f_static entries that initFaceMap puts first, numbered 000 through 106.
     * For the same reason, 107 is also the iteration index at which the second group of keys
     * begins in the insertion-ordered table.
     */
    public static final int FACE_COUNT = 107;

    /**
     * Insertion-ordered, so iterating the table yields faces in the order initFaceMap puts them,
     * with the static group first. The field is static and stays null until the first
     * construction. It is written by the worker thread of LoadEmojiFaceTask and handed out as-is
     * by getFaceMap, so callers share this one object rather than copies.
     */
    private static Map<String, Integer> mFaceMap = null;
    /**
     * Holds the single manager. It is set by the first getInstance call and never cleared, so the
     * manager and its table live as long as the class stays loaded.
     */
    private static EmojiFaceManager faceManager = null;

    /**
     * The null check stops a filled table from being swapped for an empty one if a manager were
     * ever built again. Since the constructor is private, it runs only from getInstance, which
     * calls it once. The table starts empty and stays empty until the task started by loadFace
     * runs initFaceMap.
     */
    private EmojiFaceManager() {
        if (mFaceMap == null) {
            mFaceMap = new LinkedHashMap<String, Integer>();
        }
    }

    /**
     * The first call builds the manager, and every later call returns that same object. Getting
     * the instance does not load any faces: loadFace must be called on it, and its callback
     * awaited, before getFaceMap returns a table instead of null.
     */
    public static EmojiFaceManager getInstance() {
        if (faceManager == null) {
            faceManager = new EmojiFaceManager();
        }
        return faceManager;
    }

    /**
     * The delete key of the face panels: right after a ']', the whole face code back to the '['
     * before it goes in one press; otherwise, or with no '[' before it, one character. A cursor at
     * 0, or -1 with none, deletes nothing.
     */
    public static void deleteBeforeCursor(EditText edit) {
        // Only the selection start is read; the selection end plays no part, so a selected range
        // is not deleted as a whole. The whole-code rule below applies to the character just
        // before this one position.
        int selection = edit.getSelectionStart();
        // Index selection - 1 is read below, so this check keeps it at 0 or more. With the cursor
        // at the start of the field, or with no cursor at all, the method returns without touching
        // the text.
        if (selection > 0) {
            // A String copy of the content is used only for searching. Both deletions go through
            // the Editable returned by getText, so the edit happens in the field itself and its
            // text watchers see the change.
            String text = edit.getText().toString();
            // lastIndexOf searches backwards starting at index selection - 1 itself, so it finds
            // the nearest '[' at or before the character just left of the cursor. Example: with
            // text "ab[OK]" and the cursor at 6, selection - 1 is 5, which holds the ']', and
            // start is 2. With "a[b[OK]" and the cursor at 7, start is 3 rather than 1, so only
            // "[OK]" is removed and "a[b" remains.
            int start = text.lastIndexOf("[", selection - 1);
            // Both tests are needed. The ']' test limits whole-code deletion to a cursor sitting
            // right after a closing bracket. The start >= 0 test falls back to one character when
            // no '[' comes before it: with "x]" and the cursor at 2, lastIndexOf returns -1. The
            // bracketed text is not looked up in the face table, so any span from '[' to ']' goes
            // in one press, known face or not.
            if (text.charAt(selection - 1) == ']' && start >= 0) {
                // Editable.delete removes from start inclusive to selection exclusive. In the
                // "ab[OK]" example, indices 2 through 5 go, leaving "ab" with the cursor at 2,
                // ready for the next press to take the 'b'.
                edit.getText().delete(start, selection);
            } else {
                // Removes exactly one char, the one at selection - 1. For example, "abc" with the
                // cursor at 3 becomes "ab", and "[OK] " with the cursor after the space loses only
                // the space. A ']' with no '[' before it is also removed this way.
                edit.getText().delete(selection - 1, selection);
            }
        }
    }

    /**
     * Returns null instead of an empty map, so every caller must check for null. This happens
     * until the first put of initFaceMap, that is, before loadFace has been called or while its
     * task has not yet started. Otherwise the caller gets the shared table itself, which is
     * complete only once LoadEmojiFaceFinished has been called. Changes made through the returned
     * map reach every other reader.
     */
    public Map<String, Integer> getFaceMap() {
        return !mFaceMap.isEmpty() ? mFaceMap : null;
    }

    /**
     * Fills the shared table. It is reached only from doInBackground, so it runs on the AsyncTask
     * worker thread. The puts are ordered, static faces first and bracketed emoji codes second,
     * and LinkedHashMap iteration returns that order. A put whose key is already present replaces
     * the value but keeps the entry's first position and the size. So running this again, as a
     * second loadFace call does, leaves the same keys in the same order.
     */
    private void initFaceMap() {
        // 1.Static face.
        mFaceMap.put("[呲牙]", R.drawable.f_static_000);
        // No key repeats within the static group, so each entry's iteration index equals its
        // drawable suffix. This entry is index 1, and the f_static_059 entry further down is index
        // 59.
        mFaceMap.put("[调皮]", R.drawable.f_static_001);
        mFaceMap.put("[流汗]", R.drawable.f_static_002);
        mFaceMap.put("[偷笑]", R.drawable.f_static_003);
        mFaceMap.put("[再见]", R.drawable.f_static_004);
        mFaceMap.put("[敲打]", R.drawable.f_static_005);
        mFaceMap.put("[擦汗]", R.drawable.f_static_006);
        mFaceMap.put("[猪头]", R.drawable.f_static_007);
        mFaceMap.put("[玫瑰]", R.drawable.f_static_008);
        mFaceMap.put("[流泪]", R.drawable.f_static_009);
        mFaceMap.put("[大哭]", R.drawable.f_static_010);
        mFaceMap.put("[嘘]", R.drawable.f_static_011);
        mFaceMap.put("[酷]", R.drawable.f_static_012);
        mFaceMap.put("[抓狂]", R.drawable.f_static_013);
        mFaceMap.put("[委屈]", R.drawable.f_static_014);
        mFaceMap.put("[便便]", R.drawable.f_static_015);
        mFaceMap.put("[炸弹]", R.drawable.f_static_016);
        mFaceMap.put("[菜刀]", R.drawable.f_static_017);
        mFaceMap.put("[可爱]", R.drawable.f_static_018);
        mFaceMap.put("[色]", R.drawable.f_static_019);
        mFaceMap.put("[害羞]", R.drawable.f_static_020);
        mFaceMap.put("[得意]", R.drawable.f_static_021);
        mFaceMap.put("[吐]", R.drawable.f_static_022);
        mFaceMap.put("[微笑]", R.drawable.f_static_023);
        mFaceMap.put("[发怒]", R.drawable.f_static_024);
        mFaceMap.put("[尴尬]", R.drawable.f_static_025);
        mFaceMap.put("[惊恐]", R.drawable.f_static_026);
        mFaceMap.put("[冷汗]", R.drawable.f_static_027);
        mFaceMap.put("[爱心]", R.drawable.f_static_028);
        mFaceMap.put("[示爱]", R.drawable.f_static_029);
        mFaceMap.put("[白眼]", R.drawable.f_static_030);
        mFaceMap.put("[傲慢]", R.drawable.f_static_031);
        mFaceMap.put("[难过]", R.drawable.f_static_032);
        mFaceMap.put("[惊讶]", R.drawable.f_static_033);
        mFaceMap.put("[疑问]", R.drawable.f_static_034);
        mFaceMap.put("[睡]", R.drawable.f_static_035);
        mFaceMap.put("[亲亲]", R.drawable.f_static_036);
        mFaceMap.put("[憨笑]", R.drawable.f_static_037);
        mFaceMap.put("[爱情]", R.drawable.f_static_038);
        mFaceMap.put("[衰]", R.drawable.f_static_039);
        mFaceMap.put("[撇嘴]", R.drawable.f_static_040);
        mFaceMap.put("[阴险]", R.drawable.f_static_041);
        mFaceMap.put("[奋斗]", R.drawable.f_static_042);
        mFaceMap.put("[发呆]", R.drawable.f_static_043);
        mFaceMap.put("[右哼哼]", R.drawable.f_static_044);
        mFaceMap.put("[拥抱]", R.drawable.f_static_045);
        mFaceMap.put("[坏笑]", R.drawable.f_static_046);
        mFaceMap.put("[飞吻]", R.drawable.f_static_047);
        mFaceMap.put("[鄙视]", R.drawable.f_static_048);
        mFaceMap.put("[晕]", R.drawable.f_static_049);
        mFaceMap.put("[大兵]", R.drawable.f_static_050);
        mFaceMap.put("[可怜]", R.drawable.f_static_051);
        mFaceMap.put("[强]", R.drawable.f_static_052);
        mFaceMap.put("[弱]", R.drawable.f_static_053);
        mFaceMap.put("[握手]", R.drawable.f_static_054);
        mFaceMap.put("[胜利]", R.drawable.f_static_055);
        mFaceMap.put("[抱拳]", R.drawable.f_static_056);
        mFaceMap.put("[凋谢]", R.drawable.f_static_057);
        mFaceMap.put("[饭]", R.drawable.f_static_058);
        mFaceMap.put("[蛋糕]", R.drawable.f_static_059);
        mFaceMap.put("[西瓜]", R.drawable.f_static_060);
        mFaceMap.put("[啤酒]", R.drawable.f_static_061);
        mFaceMap.put("[飘虫]", R.drawable.f_static_062);
        mFaceMap.put("[勾引]", R.drawable.f_static_063);
        // Keys are compared as exact, case-sensitive strings, so "[ok]" would not find this entry.
        // In a text field this code is four chars long, and deleteBeforeCursor removes all four at
        // once when the cursor sits right after its ']'.
        mFaceMap.put("[OK]", R.drawable.f_static_064);
        mFaceMap.put("[爱你]", R.drawable.f_static_065);
        mFaceMap.put("[咖啡]", R.drawable.f_static_066);
        mFaceMap.put("[钱]", R.drawable.f_static_067);
        mFaceMap.put("[月亮]", R.drawable.f_static_068);
        mFaceMap.put("[美女]", R.drawable.f_static_069);
        mFaceMap.put("[刀]", R.drawable.f_static_070);
        mFaceMap.put("[发抖]", R.drawable.f_static_071);
        mFaceMap.put("[差劲]", R.drawable.f_static_072);
        mFaceMap.put("[拳头]", R.drawable.f_static_073);
        mFaceMap.put("[心碎]", R.drawable.f_static_074);
        mFaceMap.put("[太阳]", R.drawable.f_static_075);
        mFaceMap.put("[礼物]", R.drawable.f_static_076);
        mFaceMap.put("[足球]", R.drawable.f_static_077);
        mFaceMap.put("[骷髅]", R.drawable.f_static_078);
        mFaceMap.put("[挥手]", R.drawable.f_static_079);
        mFaceMap.put("[闪电]", R.drawable.f_static_080);
        mFaceMap.put("[饥饿]", R.drawable.f_static_081);
        mFaceMap.put("[困]", R.drawable.f_static_082);
        mFaceMap.put("[咒骂]", R.drawable.f_static_083);
        mFaceMap.put("[折磨]", R.drawable.f_static_084);
        mFaceMap.put("[抠鼻]", R.drawable.f_static_085);
        mFaceMap.put("[鼓掌]", R.drawable.f_static_086);
        // Keys differ in length; this one has five chars including its brackets. The delete helper
        // still removes it in one press, because it scans back to the '[' rather than counting a
        // fixed number of chars.
        mFaceMap.put("[糗大了]", R.drawable.f_static_087);
        mFaceMap.put("[左哼哼]", R.drawable.f_static_088);
        mFaceMap.put("[哈欠]", R.drawable.f_static_089);
        mFaceMap.put("[快哭了]", R.drawable.f_static_090);
        mFaceMap.put("[吓]", R.drawable.f_static_091);
        mFaceMap.put("[篮球]", R.drawable.f_static_092);
        mFaceMap.put("[乒乓球]", R.drawable.f_static_093);
        mFaceMap.put("[NO]", R.drawable.f_static_094);
        mFaceMap.put("[跳跳]", R.drawable.f_static_095);
        mFaceMap.put("[怄火]", R.drawable.f_static_096);
        mFaceMap.put("[转圈]", R.drawable.f_static_097);
        mFaceMap.put("[磕头]", R.drawable.f_static_098);
        mFaceMap.put("[回头]", R.drawable.f_static_099);
        mFaceMap.put("[跳绳]", R.drawable.f_static_100);
        mFaceMap.put("[激动]", R.drawable.f_static_101);
        mFaceMap.put("[街舞]", R.drawable.f_static_102);
        mFaceMap.put("[献吻]", R.drawable.f_static_103);
        mFaceMap.put("[左太极]", R.drawable.f_static_104);
        mFaceMap.put("[右太极]", R.drawable.f_static_105);
        // Last static face, at index 106. With it the group holds 107 entries, matching
        // FACE_COUNT, and the next put starts the second group at index 107.
        mFaceMap.put("[闭嘴]", R.drawable.f_static_106);
        // 2.Emoji.
        mFaceMap.put("[1f60a]", R.drawable.emoji_1f60a);
        // In the second group each key is a short lower-case code in square brackets. On most
        // lines, the drawable it maps to is named emoji_ followed by that same code, which makes a
        // key easy to pair with its resource by eye.
        mFaceMap.put("[1f60c]", R.drawable.emoji_1f60c);
        mFaceMap.put("[1f60f]", R.drawable.emoji_1f60f);
        mFaceMap.put("[1f601]", R.drawable.emoji_1f601);
        mFaceMap.put("[1f604]", R.drawable.emoji_1f604);
        // Counting on from the 107 static entries, this is the sixth put of the second group. All
        // keys so far are distinct, so iteration returns it at index 112.
        mFaceMap.put("[1f609]", R.drawable.emoji_1f609);
        mFaceMap.put("[1f612]", R.drawable.emoji_1f612);
        mFaceMap.put("[1f614]", R.drawable.emoji_1f614);
        mFaceMap.put("[1f616]", R.drawable.emoji_1f616);
        mFaceMap.put("[1f618]", R.drawable.emoji_1f618);
        mFaceMap.put("[1f621]", R.drawable.emoji_1f621);
        mFaceMap.put("[1f628]", R.drawable.emoji_1f628);
        mFaceMap.put("[1f630]", R.drawable.emoji_1f630);
        mFaceMap.put("[1f631]", R.drawable.emoji_1f631);
        mFaceMap.put("[1f633]", R.drawable.emoji_1f633);
        mFaceMap.put("[1f637]", R.drawable.emoji_1f637);
        mFaceMap.put("[1f603]", R.drawable.emoji_1f603);
        mFaceMap.put("[1f61e]", R.drawable.emoji_1f61e);
        mFaceMap.put("[1f620]", R.drawable.emoji_1f620);
        mFaceMap.put("[1f61c]", R.drawable.emoji_1f61c);
        mFaceMap.put("[1f60d]", R.drawable.emoji_1f60d);
        mFaceMap.put("[1f613]", R.drawable.emoji_1f613);
        mFaceMap.put("[1f61d]", R.drawable.emoji_1f61d);
        mFaceMap.put("[1f62d]", R.drawable.emoji_1f62d);
        mFaceMap.put("[1f602]", R.drawable.emoji_1f602);
        mFaceMap.put("[1f622]", R.drawable.emoji_1f622);
        mFaceMap.put("[1f61a]", R.drawable.emoji_1f61a);
        mFaceMap.put("[1f623]", R.drawable.emoji_1f623);
        mFaceMap.put("[1f632]", R.drawable.emoji_1f632);
        mFaceMap.put("[1f62a]", R.drawable.emoji_1f62a);
        // Codes in this group have four or five characters, so a key is six or seven chars long
        // with its brackets; "[263a]" has six. deleteBeforeCursor handles both lengths the same
        // way, since it searches for the bracket rather than counting.
        mFaceMap.put("[263a]", R.drawable.emoji_263a);
        mFaceMap.put("[1f47f]", R.drawable.emoji_1f47f);
        mFaceMap.put("[1f4aa]", R.drawable.emoji_1f4aa);
        mFaceMap.put("[1f44a]", R.drawable.emoji_1f44a);
        mFaceMap.put("[1f44d]", R.drawable.emoji_1f44d);
        mFaceMap.put("[1f44e]", R.drawable.emoji_1f44e);
        mFaceMap.put("[1f44f]", R.drawable.emoji_1f44f);
        mFaceMap.put("[1f64f]", R.drawable.emoji_1f64f);
        mFaceMap.put("[1f446]", R.drawable.emoji_1f446);
        mFaceMap.put("[1f447]", R.drawable.emoji_1f447);
        mFaceMap.put("[261d]", R.drawable.emoji_261d);
        mFaceMap.put("[270c]", R.drawable.emoji_270c);
        mFaceMap.put("[1f448]", R.drawable.emoji_1f448);
        mFaceMap.put("[1f449]", R.drawable.emoji_1f449);
        mFaceMap.put("[1f44c]", R.drawable.emoji_1f44c);
        mFaceMap.put("[270b]", R.drawable.emoji_270b);
        mFaceMap.put("[270a]", R.drawable.emoji_270a);
        mFaceMap.put("[1f440]", R.drawable.emoji_1f440);
        mFaceMap.put("[1f443]", R.drawable.emoji_1f443);
        mFaceMap.put("[1f444]", R.drawable.emoji_1f444);
        mFaceMap.put("[1f442]", R.drawable.emoji_1f442);
        mFaceMap.put("[1f35a]", R.drawable.emoji_1f35a);
        mFaceMap.put("[1f35d]", R.drawable.emoji_1f35d);
        mFaceMap.put("[1f35c]", R.drawable.emoji_1f35c);
        mFaceMap.put("[1f35e]", R.drawable.emoji_1f35e);
        mFaceMap.put("[1f35f]", R.drawable.emoji_1f35f);
        mFaceMap.put("[1f359]", R.drawable.emoji_1f359);
        mFaceMap.put("[1f363]", R.drawable.emoji_1f363);
        mFaceMap.put("[1f382]", R.drawable.emoji_1f382);
        mFaceMap.put("[1f367]", R.drawable.emoji_1f367);
        mFaceMap.put("[1f37a]", R.drawable.emoji_1f37a);
        mFaceMap.put("[1f366]", R.drawable.emoji_1f366);
        mFaceMap.put("[1f34e]", R.drawable.emoji_1f34e);
        mFaceMap.put("[1f34a]", R.drawable.emoji_1f34a);
        mFaceMap.put("[1f353]", R.drawable.emoji_1f353);
        mFaceMap.put("[1f349]", R.drawable.emoji_1f349);
        mFaceMap.put("[1f354]", R.drawable.emoji_1f354);
        mFaceMap.put("[1f37b]", R.drawable.emoji_1f37b);
        mFaceMap.put("[1f48a]", R.drawable.emoji_1f48a);
        mFaceMap.put("[1f378]", R.drawable.emoji_1f378);
        mFaceMap.put("[1f373]", R.drawable.emoji_1f373);
        mFaceMap.put("[2615]", R.drawable.emoji_2615);
        mFaceMap.put("[1f6ac]", R.drawable.emoji_1f6ac);
        mFaceMap.put("[1f384]", R.drawable.emoji_1f384);
        mFaceMap.put("[1f389]", R.drawable.emoji_1f389);
        mFaceMap.put("[1f380]", R.drawable.emoji_1f380);
        mFaceMap.put("[1f388]", R.drawable.emoji_1f388);
        mFaceMap.put("[1f451]", R.drawable.emoji_1f451);
        mFaceMap.put("[1f494]", R.drawable.emoji_1f494);
        mFaceMap.put("[1f334]", R.drawable.emoji_1f334);
        mFaceMap.put("[1f49d]", R.drawable.emoji_1f49d);
        mFaceMap.put("[1f339]", R.drawable.emoji_1f339);
        mFaceMap.put("[1f31f]", R.drawable.emoji_1f31f);
        mFaceMap.put("[2728]", R.drawable.emoji_2728);
        mFaceMap.put("[1f48d]", R.drawable.emoji_1f48d);
        mFaceMap.put("[1f462]", R.drawable.emoji_1f462);
        mFaceMap.put("[1f3c0]", R.drawable.emoji_1f3c0);
        mFaceMap.put("[1f3ca]", R.drawable.emoji_1f3ca);
        mFaceMap.put("[1f4a3]", R.drawable.emoji_1f4a3);
        mFaceMap.put("[1f4a6]", R.drawable.emoji_1f4a6);
        mFaceMap.put("[1f4a8]", R.drawable.emoji_1f4a8);
        mFaceMap.put("[1f4a4]", R.drawable.emoji_1f4a4);
        mFaceMap.put("[1f4a2]", R.drawable.emoji_1f4a2);
        mFaceMap.put("[1f004]", R.drawable.emoji_1f004);
        mFaceMap.put("[1f469]", R.drawable.emoji_1f469);
        mFaceMap.put("[1f468]", R.drawable.emoji_1f468);
        mFaceMap.put("[1f467]", R.drawable.emoji_1f467);
        mFaceMap.put("[1f466]", R.drawable.emoji_1f466);
        mFaceMap.put("[1f437]", R.drawable.emoji_1f437);
        mFaceMap.put("[1f435]", R.drawable.emoji_1f435);
        mFaceMap.put("[1f419]", R.drawable.emoji_1f419);
        mFaceMap.put("[1f42e]", R.drawable.emoji_1f42e);
        mFaceMap.put("[1f414]", R.drawable.emoji_1f414);
        mFaceMap.put("[1f438]", R.drawable.emoji_1f438);
        mFaceMap.put("[1f424]", R.drawable.emoji_1f424);
        mFaceMap.put("[1f428]", R.drawable.emoji_1f428);
        mFaceMap.put("[1f41b]", R.drawable.emoji_1f41b);
        mFaceMap.put("[1f420]", R.drawable.emoji_1f420);
        mFaceMap.put("[1f436]", R.drawable.emoji_1f436);
        mFaceMap.put("[1f42f]", R.drawable.emoji_1f42f);
        mFaceMap.put("[1f3b5]", R.drawable.emoji_1f3b5);
        mFaceMap.put("[1f3b8]", R.drawable.emoji_1f3b8);
        mFaceMap.put("[1f3be]", R.drawable.emoji_1f3be);
        mFaceMap.put("[1f484]", R.drawable.emoji_1f484);
        mFaceMap.put("[1f40d]", R.drawable.emoji_1f40d);
        mFaceMap.put("[1f42c]", R.drawable.emoji_1f42c);
        mFaceMap.put("[1f42d]", R.drawable.emoji_1f42d);
        mFaceMap.put("[1f427]", R.drawable.emoji_1f427);
        mFaceMap.put("[1f433]", R.drawable.emoji_1f433);
        mFaceMap.put("[1f457]", R.drawable.emoji_1f457);
        mFaceMap.put("[1f452]", R.drawable.emoji_1f452);
        mFaceMap.put("[1f455]", R.drawable.emoji_1f455);
        mFaceMap.put("[1f459]", R.drawable.emoji_1f459);
        mFaceMap.put("[2614]", R.drawable.emoji_2614);
        mFaceMap.put("[2601]", R.drawable.emoji_2601);
        mFaceMap.put("[2600]", R.drawable.emoji_2600);
        mFaceMap.put("[26a1]", R.drawable.emoji_26a1);
        mFaceMap.put("[1f319]", R.drawable.emoji_1f319);
        mFaceMap.put("[2b55]", R.drawable.emoji_2b55);
        mFaceMap.put("[274c]", R.drawable.emoji_274c);
        mFaceMap.put("[1f463]", R.drawable.emoji_1f463);
        mFaceMap.put("[1f525]", R.drawable.emoji_1f525);
        mFaceMap.put("[1f691]", R.drawable.emoji_1f691);
        mFaceMap.put("[1f692]", R.drawable.emoji_1f692);
        mFaceMap.put("[1f693]", R.drawable.emoji_1f693);
        // Leading zeros are part of the key text, and lookups match whole strings, so only
        // "[00a9]" finds this entry and "[a9]" does not.
        mFaceMap.put("[00a9]", R.drawable.emoji_00a9);
        mFaceMap.put("[00ae]", R.drawable.emoji_00ae);
        mFaceMap.put("[1f493]", R.drawable.emoji_1f493);
        mFaceMap.put("[1f47b]", R.drawable.emoji_1f47b);
        mFaceMap.put("[1f480]", R.drawable.emoji_1f480);
        mFaceMap.put("[303d]", R.drawable.emoji_303d);
        mFaceMap.put("[1f489]", R.drawable.emoji_1f489);
        mFaceMap.put("[1f460]", R.drawable.emoji_1f460);
        mFaceMap.put("[1f3e0]", R.drawable.emoji_1f3e0);
        mFaceMap.put("[1f3e5]", R.drawable.emoji_1f3e5);
        mFaceMap.put("[1f3e6]", R.drawable.emoji_1f3e6);
        mFaceMap.put("[1f3ea]", R.drawable.emoji_1f3ea);
        mFaceMap.put("[1f3e8]", R.drawable.emoji_1f3e8);
        mFaceMap.put("[1f3e7]", R.drawable.emoji_1f3e7);
        mFaceMap.put("[1f4a9]", R.drawable.emoji_1f4a9);
        mFaceMap.put("[1f4b0]", R.drawable.emoji_1f4b0);
        mFaceMap.put("[1f6b9]", R.drawable.emoji_1f6b9);
        mFaceMap.put("[1f6ba]", R.drawable.emoji_1f6ba);
        mFaceMap.put("[1f6bd]", R.drawable.emoji_1f6bd);
        mFaceMap.put("[1f6c0]", R.drawable.emoji_1f6c0);
        mFaceMap.put("[1f41a]", R.drawable.emoji_1f41a);
        mFaceMap.put("[1f45c]", R.drawable.emoji_1f45c);
        mFaceMap.put("[1f45f]", R.drawable.emoji_1f45f);
        mFaceMap.put("[1f47c]", R.drawable.emoji_1f47c);
        mFaceMap.put("[1f197]", R.drawable.emoji_1f197);
        mFaceMap.put("[1f340]", R.drawable.emoji_1f340);
        mFaceMap.put("[1f683]", R.drawable.emoji_1f683);
        mFaceMap.put("[1f684]", R.drawable.emoji_1f684);
        mFaceMap.put("[1f697]", R.drawable.emoji_1f697);
        mFaceMap.put("[26ea]", R.drawable.emoji_26ea);
        mFaceMap.put("[2122]", R.drawable.emoji_2122);
        mFaceMap.put("[2708]", R.drawable.emoji_2708);
        mFaceMap.put("[1f47e]", R.drawable.emoji_1f47e);
        mFaceMap.put("[2755]", R.drawable.emoji_2755);
        mFaceMap.put("[1f52b]", R.drawable.emoji_1f52b);
        mFaceMap.put("[26a0]", R.drawable.emoji_26a0);
        mFaceMap.put("[1f488]", R.drawable.emoji_1f488);
        mFaceMap.put("[1f4bb]", R.drawable.emoji_1f4bb);
        mFaceMap.put("[1f4f1]", R.drawable.emoji_1f4f1);
        mFaceMap.put("[2668]", R.drawable.emoji_2668);
        mFaceMap.put("[1f4f7]", R.drawable.emoji_1f4f7);
        mFaceMap.put("[1f4de]", R.drawable.emoji_1f4de);
        mFaceMap.put("[1f3c6]", R.drawable.emoji_1f3c6);
        mFaceMap.put("[1f3b0]", R.drawable.emoji_1f3b0);
        mFaceMap.put("[1f40e]", R.drawable.emoji_1f40e);
        mFaceMap.put("[1f6a4]", R.drawable.emoji_1f6a4);
        mFaceMap.put("[1f6b2]", R.drawable.emoji_1f6b2);
        mFaceMap.put("[1f6a7]", R.drawable.emoji_1f6a7);
        mFaceMap.put("[1f3a5]", R.drawable.emoji_1f3a5);
        mFaceMap.put("[1f4e0]", R.drawable.emoji_1f4e0);
        mFaceMap.put("[1f6a5]", R.drawable.emoji_1f6a5);
        mFaceMap.put("[1f302]", R.drawable.emoji_1f302);
        mFaceMap.put("[1f512]", R.drawable.emoji_1f512);
        mFaceMap.put("[26c4]", R.drawable.emoji_26c4);
        mFaceMap.put("[26bd]", R.drawable.emoji_26bd);
        mFaceMap.put("[1f4eb]", R.drawable.emoji_1f4eb);
        mFaceMap.put("[1f4bf]", R.drawable.emoji_1f4bf);
        mFaceMap.put("[1f3a4]", R.drawable.emoji_1f3a4);
        mFaceMap.put("[1f680]", R.drawable.emoji_1f680);
        mFaceMap.put("[26f5]", R.drawable.emoji_26f5);
        mFaceMap.put("[1f511]", R.drawable.emoji_1f511);
        mFaceMap.put("[2663]", R.drawable.emoji_2663);
        mFaceMap.put("[3297]", R.drawable.emoji_3297);
        mFaceMap.put("[2b50]", R.drawable.emoji_2b50);
        mFaceMap.put("[1f619]", R.drawable.emoji_1f619);
        mFaceMap.put("[1f625]", R.drawable.emoji_1f625);
        mFaceMap.put("[2744]", R.drawable.emoji_2744);
        mFaceMap.put("[1f600]", R.drawable.emoji_1f600);
        mFaceMap.put("[1f605]", R.drawable.emoji_1f605);
        mFaceMap.put("[1f606]", R.drawable.emoji_1f606);
        mFaceMap.put("[1f607]", R.drawable.emoji_1f607);
        mFaceMap.put("[1f608]", R.drawable.emoji_1f608);
        mFaceMap.put("[1f62f]", R.drawable.emoji_1f62f);
        mFaceMap.put("[1f610]", R.drawable.emoji_1f610);
        mFaceMap.put("[1f611]", R.drawable.emoji_1f611);
        mFaceMap.put("[1f615]", R.drawable.emoji_1f615);
        mFaceMap.put("[1f62c]", R.drawable.emoji_1f62c);
        mFaceMap.put("[1f634]", R.drawable.emoji_1f634);
        mFaceMap.put("[1f62e]", R.drawable.emoji_1f62e);
        mFaceMap.put("[1f624]", R.drawable.emoji_1f624);
        mFaceMap.put("[1f626]", R.drawable.emoji_1f626);
        mFaceMap.put("[1f627]", R.drawable.emoji_1f627);
        mFaceMap.put("[1f629]", R.drawable.emoji_1f629);
        mFaceMap.put("[1f61f]", R.drawable.emoji_1f61f);
        mFaceMap.put("[1f635]", R.drawable.emoji_1f635);
        mFaceMap.put("[1f636]", R.drawable.emoji_1f636);
        mFaceMap.put("[1f61b]", R.drawable.emoji_1f61b);
        mFaceMap.put("[1f60b]", R.drawable.emoji_1f60b);
        mFaceMap.put("[1f617]", R.drawable.emoji_1f617);
        mFaceMap.put("[1f60e]", R.drawable.emoji_1f60e);
        mFaceMap.put("[1f62b]", R.drawable.emoji_1f62b);
        mFaceMap.put("[1f64b]", R.drawable.emoji_1f64b);
        mFaceMap.put("[1f64c]", R.drawable.emoji_1f64c);
        mFaceMap.put("[1f64d]", R.drawable.emoji_1f64d);
        mFaceMap.put("[1f645]", R.drawable.emoji_1f645);
        mFaceMap.put("[1f646]", R.drawable.emoji_1f646);
        mFaceMap.put("[1f647]", R.drawable.emoji_1f647);
        mFaceMap.put("[1f64e]", R.drawable.emoji_1f64e);
        mFaceMap.put("[1f44b]", R.drawable.emoji_1f44b);
        mFaceMap.put("[1f450]", R.drawable.emoji_1f450);
        mFaceMap.put("[1f49e]", R.drawable.emoji_1f49e);
        mFaceMap.put("[1f49c]", R.drawable.emoji_1f49c);
        mFaceMap.put("[1f495]", R.drawable.emoji_1f495);
        mFaceMap.put("[1f496]", R.drawable.emoji_1f496);
        mFaceMap.put("[1f497]", R.drawable.emoji_1f497);
        mFaceMap.put("[1f498]", R.drawable.emoji_1f498);
        mFaceMap.put("[1f445]", R.drawable.emoji_1f445);
        mFaceMap.put("[1f48b]", R.drawable.emoji_1f48b);
        mFaceMap.put("[2764]", R.drawable.emoji_2764);
        mFaceMap.put("[1f499]", R.drawable.emoji_1f499);
        mFaceMap.put("[1f49a]", R.drawable.emoji_1f49a);
        mFaceMap.put("[1f49b]", R.drawable.emoji_1f49b);
        mFaceMap.put("[1f47d]", R.drawable.emoji_1f47d);
        mFaceMap.put("[1f473]", R.drawable.emoji_1f473);
        mFaceMap.put("[1f483]", R.drawable.emoji_1f483);
        mFaceMap.put("[1f486]", R.drawable.emoji_1f486);
        mFaceMap.put("[1f487]", R.drawable.emoji_1f487);
        mFaceMap.put("[1f485]", R.drawable.emoji_1f485);
        mFaceMap.put("[1f479]", R.drawable.emoji_1f479);
        mFaceMap.put("[1f47a]", R.drawable.emoji_1f47a);
        mFaceMap.put("[1f63a]", R.drawable.emoji_1f63a);
        mFaceMap.put("[1f63c]", R.drawable.emoji_1f63c);
        mFaceMap.put("[1f638]", R.drawable.emoji_1f638);
        mFaceMap.put("[1f639]", R.drawable.emoji_1f639);
        mFaceMap.put("[1f63b]", R.drawable.emoji_1f63b);
        mFaceMap.put("[1f63d]", R.drawable.emoji_1f63d);
        mFaceMap.put("[1f63f]", R.drawable.emoji_1f63f);
        mFaceMap.put("[1f63e]", R.drawable.emoji_1f63e);
        mFaceMap.put("[1f640]", R.drawable.emoji_1f640);
        mFaceMap.put("[1f648]", R.drawable.emoji_1f648);
        mFaceMap.put("[1f649]", R.drawable.emoji_1f649);
        mFaceMap.put("[1f64a]", R.drawable.emoji_1f64a);
        mFaceMap.put("[1f476]", R.drawable.emoji_1f476);
        mFaceMap.put("[1f474]", R.drawable.emoji_1f474);
        mFaceMap.put("[1f475]", R.drawable.emoji_1f475);
        mFaceMap.put("[1f48f]", R.drawable.emoji_1f48f);
        mFaceMap.put("[1f491]", R.drawable.emoji_1f491);
        mFaceMap.put("[1f46a]", R.drawable.emoji_1f46a);
        mFaceMap.put("[1f46b]", R.drawable.emoji_1f46b);
        mFaceMap.put("[1f46c]", R.drawable.emoji_1f46c);
        mFaceMap.put("[1f46d]", R.drawable.emoji_1f46d);
        mFaceMap.put("[1f464]", R.drawable.emoji_1f464);
        mFaceMap.put("[1f465]", R.drawable.emoji_1f465);
        mFaceMap.put("[1f46e]", R.drawable.emoji_1f46e);
        mFaceMap.put("[1f477]", R.drawable.emoji_1f477);
        mFaceMap.put("[1f481]", R.drawable.emoji_1f481);
        mFaceMap.put("[1f482]", R.drawable.emoji_1f482);
        mFaceMap.put("[1f46f]", R.drawable.emoji_1f46f);
        mFaceMap.put("[1f470]", R.drawable.emoji_1f470);
        mFaceMap.put("[1f478]", R.drawable.emoji_1f478);
        mFaceMap.put("[1f385]", R.drawable.emoji_1f385);
        mFaceMap.put("[1f471]", R.drawable.emoji_1f471);
        mFaceMap.put("[1f472]", R.drawable.emoji_1f472);
        mFaceMap.put("[1f530]", R.drawable.emoji_1f530);
        mFaceMap.put("[1f45e]", R.drawable.emoji_1f45e);
        mFaceMap.put("[1f3a9]", R.drawable.emoji_1f3a9);
        mFaceMap.put("[1f393]", R.drawable.emoji_1f393);
        mFaceMap.put("[1f453]", R.drawable.emoji_1f453);
        mFaceMap.put("[231a]", R.drawable.emoji_231a);
        mFaceMap.put("[1f454]", R.drawable.emoji_1f454);
        mFaceMap.put("[1f456]", R.drawable.emoji_1f456);
        mFaceMap.put("[1f458]", R.drawable.emoji_1f458);
        mFaceMap.put("[1f461]", R.drawable.emoji_1f461);
        mFaceMap.put("[1f45a]", R.drawable.emoji_1f45a);
        mFaceMap.put("[1f4bc]", R.drawable.emoji_1f4bc);
        mFaceMap.put("[1f392]", R.drawable.emoji_1f392);
        mFaceMap.put("[1f45d]", R.drawable.emoji_1f45d);
        mFaceMap.put("[1f45b]", R.drawable.emoji_1f45b);
        mFaceMap.put("[1f4b5]", R.drawable.emoji_1f4b5);
        mFaceMap.put("[1f4b4]", R.drawable.emoji_1f4b4);
        mFaceMap.put("[1f4b6]", R.drawable.emoji_1f4b6);
        mFaceMap.put("[1f4b7]", R.drawable.emoji_1f4b7);
        mFaceMap.put("[1f4b8]", R.drawable.emoji_1f4b8);
        mFaceMap.put("[1f52a]", R.drawable.emoji_1f52a);
        mFaceMap.put("[1f514]", R.drawable.emoji_1f514);
        mFaceMap.put("[1f515]", R.drawable.emoji_1f515);
        mFaceMap.put("[1f6aa]", R.drawable.emoji_1f6aa);
        mFaceMap.put("[1f52c]", R.drawable.emoji_1f52c);
        mFaceMap.put("[1f52d]", R.drawable.emoji_1f52d);
        mFaceMap.put("[1f52e]", R.drawable.emoji_1f52e);
        mFaceMap.put("[1f526]", R.drawable.emoji_1f526);
        mFaceMap.put("[1f50b]", R.drawable.emoji_1f50b);
        mFaceMap.put("[1f50c]", R.drawable.emoji_1f50c);
        mFaceMap.put("[1f4dc]", R.drawable.emoji_1f4dc);
        mFaceMap.put("[1f4d7]", R.drawable.emoji_1f4d7);
        mFaceMap.put("[1f4d8]", R.drawable.emoji_1f4d8);
        mFaceMap.put("[1f4d9]", R.drawable.emoji_1f4d9);
        mFaceMap.put("[1f4da]", R.drawable.emoji_1f4da);
        mFaceMap.put("[1f4d4]", R.drawable.emoji_1f4d4);
        mFaceMap.put("[1f4d2]", R.drawable.emoji_1f4d2);
        mFaceMap.put("[1f4d1]", R.drawable.emoji_1f4d1);
        mFaceMap.put("[1f4d3]", R.drawable.emoji_1f4d3);
        mFaceMap.put("[1f4d5]", R.drawable.emoji_1f4d5);
        mFaceMap.put("[1f4f0]", R.drawable.emoji_1f4f0);
        mFaceMap.put("[1f4db]", R.drawable.emoji_1f4db);
        mFaceMap.put("[1f383]", R.drawable.emoji_1f383);
        mFaceMap.put("[1f381]", R.drawable.emoji_1f381);
        mFaceMap.put("[1f386]", R.drawable.emoji_1f386);
        mFaceMap.put("[1f387]", R.drawable.emoji_1f387);
        mFaceMap.put("[1f38a]", R.drawable.emoji_1f38a);
        mFaceMap.put("[1f38b]", R.drawable.emoji_1f38b);
        mFaceMap.put("[1f38d]", R.drawable.emoji_1f38d);
        mFaceMap.put("[1f4f2]", R.drawable.emoji_1f4f2);
        mFaceMap.put("[1f4df]", R.drawable.emoji_1f4df);
        mFaceMap.put("[260e]", R.drawable.emoji_260e);
        mFaceMap.put("[1f4e6]", R.drawable.emoji_1f4e6);
        mFaceMap.put("[2709]", R.drawable.emoji_2709);
        mFaceMap.put("[1f4e8]", R.drawable.emoji_1f4e8);
        mFaceMap.put("[1f4e9]", R.drawable.emoji_1f4e9);
        mFaceMap.put("[1f4ea]", R.drawable.emoji_1f4ea);
        mFaceMap.put("[1f4ed]", R.drawable.emoji_1f4ed);
        mFaceMap.put("[1f4ec]", R.drawable.emoji_1f4ec);
        mFaceMap.put("[1f4ac]", R.drawable.emoji_1f4ac);
        mFaceMap.put("[1f4e1]", R.drawable.emoji_1f4e1);
        mFaceMap.put("[1f4e2]", R.drawable.emoji_1f4e2);
        mFaceMap.put("[1f4e3]", R.drawable.emoji_1f4e3);
        mFaceMap.put("[1f4e4]", R.drawable.emoji_1f4e4);
        mFaceMap.put("[1f4e5]", R.drawable.emoji_1f4e5);
        mFaceMap.put("[1f4ef]", R.drawable.emoji_1f4ef);
        mFaceMap.put("[1f4ee]", R.drawable.emoji_1f4ee);
        mFaceMap.put("[1f4ad]", R.drawable.emoji_1f4ad);
        mFaceMap.put("[2712]", R.drawable.emoji_2712);
        mFaceMap.put("[270f]", R.drawable.emoji_270f);
        mFaceMap.put("[1f4dd]", R.drawable.emoji_1f4dd);
        mFaceMap.put("[1f4cf]", R.drawable.emoji_1f4cf);
        mFaceMap.put("[1f4d0]", R.drawable.emoji_1f4d0);
        mFaceMap.put("[1f4cd]", R.drawable.emoji_1f4cd);
        mFaceMap.put("[1f4cc]", R.drawable.emoji_1f4cc);
        mFaceMap.put("[1f4ce]", R.drawable.emoji_1f4ce);
        mFaceMap.put("[2702]", R.drawable.emoji_2702);
        mFaceMap.put("[1f4ba]", R.drawable.emoji_1f4ba);
        mFaceMap.put("[1f4bd]", R.drawable.emoji_1f4bd);
        mFaceMap.put("[1f4be]", R.drawable.emoji_1f4be);
        mFaceMap.put("[1f4c5]", R.drawable.emoji_1f4c5);
        mFaceMap.put("[1f4c6]", R.drawable.emoji_1f4c6);
        mFaceMap.put("[1f4c7]", R.drawable.emoji_1f4c7);
        mFaceMap.put("[1f4cb]", R.drawable.emoji_1f4cb);
        mFaceMap.put("[1f4c1]", R.drawable.emoji_1f4c1);
        mFaceMap.put("[1f4c2]", R.drawable.emoji_1f4c2);
        mFaceMap.put("[1f4c3]", R.drawable.emoji_1f4c3);
        mFaceMap.put("[1f4c4]", R.drawable.emoji_1f4c4);
        mFaceMap.put("[1f4ca]", R.drawable.emoji_1f4ca);
        // This key and the next two were already put earlier in this method, each with the same
        // drawable as here. The LinkedHashMap keeps each entry at its earlier position and its
        // size does not grow, so the table holds fewer entries than there are put calls.
        mFaceMap.put("[1f4c5]", R.drawable.emoji_1f4c5);
        mFaceMap.put("[1f4c7]", R.drawable.emoji_1f4c7);
        mFaceMap.put("[1f4cb]", R.drawable.emoji_1f4cb);
        mFaceMap.put("[1f4c8]", R.drawable.emoji_1f4c8);
        mFaceMap.put("[1f4c9]", R.drawable.emoji_1f4c9);
        mFaceMap.put("[26fa]", R.drawable.emoji_26fa);
        mFaceMap.put("[1f3a0]", R.drawable.emoji_1f3a0);
        mFaceMap.put("[1f3a1]", R.drawable.emoji_1f3a1);
        mFaceMap.put("[1f3a2]", R.drawable.emoji_1f3a2);
        mFaceMap.put("[1f3a8]", R.drawable.emoji_1f3a8);
        mFaceMap.put("[1f3aa]", R.drawable.emoji_1f3aa);
        mFaceMap.put("[1f4f9]", R.drawable.emoji_1f4f9);
        mFaceMap.put("[1f3ad]", R.drawable.emoji_1f3ad);
        mFaceMap.put("[1f3ab]", R.drawable.emoji_1f3ab);
        mFaceMap.put("[1f3ae]", R.drawable.emoji_1f3ae);
        mFaceMap.put("[1f3b2]", R.drawable.emoji_1f3b2);
        mFaceMap.put("[1f0cf]", R.drawable.emoji_1f0cf);
        mFaceMap.put("[1f3b4]", R.drawable.emoji_1f3b4);
        mFaceMap.put("[1f3af]", R.drawable.emoji_1f3af);
        mFaceMap.put("[1f4fa]", R.drawable.emoji_1f4fa);
        mFaceMap.put("[1f4fb]", R.drawable.emoji_1f4fb);
        mFaceMap.put("[1f40c]", R.drawable.emoji_1f40c);
        mFaceMap.put("[1f4fc]", R.drawable.emoji_1f4fc);
        mFaceMap.put("[1f3a7]", R.drawable.emoji_1f3a7);
        mFaceMap.put("[1f3a6]", R.drawable.emoji_1f3a6);
        mFaceMap.put("[1f3bc]", R.drawable.emoji_1f3bc);
        mFaceMap.put("[1f3bb]", R.drawable.emoji_1f3bb);
        mFaceMap.put("[1f3b7]", R.drawable.emoji_1f3b7);
        mFaceMap.put("[1f3b9]", R.drawable.emoji_1f3b9);
        mFaceMap.put("[1f3ba]", R.drawable.emoji_1f3ab);
        mFaceMap.put("[1f4b3]", R.drawable.emoji_1f4b3);
        // This key was also put earlier with the same drawable. A repeated put leaves the entry
        // count unchanged, so counting put lines overstates the table's size by one for each such
        // repeat.
        mFaceMap.put("[1f4b6]", R.drawable.emoji_1f4b6);
        mFaceMap.put("[1f3ac]", R.drawable.emoji_1f3ac);
        mFaceMap.put("[1f4c0]", R.drawable.emoji_1f4c0);
        mFaceMap.put("[1f3b6]", R.drawable.emoji_1f3b6);
        mFaceMap.put("[1f4d6]", R.drawable.emoji_1f4d6);
        mFaceMap.put("[1f415]", R.drawable.emoji_1f415);
        mFaceMap.put("[23f3]", R.drawable.emoji_23f3);
        mFaceMap.put("[231b]", R.drawable.emoji_231b);
        mFaceMap.put("[23f0]", R.drawable.emoji_23f0);
        mFaceMap.put("[1f531]", R.drawable.emoji_1f531);
        mFaceMap.put("[27bf]", R.drawable.emoji_27bf);
        mFaceMap.put("[1f6a9]", R.drawable.emoji_1f6a9);
        mFaceMap.put("[1f4a1]", R.drawable.emoji_1f4a1);
        mFaceMap.put("[1f4a5]", R.drawable.emoji_1f4a5);
        mFaceMap.put("[1f4ab]", R.drawable.emoji_1f4ab);
        mFaceMap.put("[2754]", R.drawable.emoji_2754);
        mFaceMap.put("[2660]", R.drawable.emoji_2660);
        mFaceMap.put("[2665]", R.drawable.emoji_2665);
        mFaceMap.put("[2666]", R.drawable.emoji_2666);
        mFaceMap.put("[1f50d]", R.drawable.emoji_1f50d);
        mFaceMap.put("[1f513]", R.drawable.emoji_1f513);
        mFaceMap.put("[1f510]", R.drawable.emoji_1f510);
        mFaceMap.put("[1f50e]", R.drawable.emoji_1f50e);
        mFaceMap.put("[1f516]", R.drawable.emoji_1f516);
        mFaceMap.put("[1f50f]", R.drawable.emoji_1f50f);
        mFaceMap.put("[1f4e7]", R.drawable.emoji_1f4e7);
        mFaceMap.put("[1f505]", R.drawable.emoji_1f505);
        mFaceMap.put("[1f506]", R.drawable.emoji_1f505);
        mFaceMap.put("[1f507]", R.drawable.emoji_1f507);
        mFaceMap.put("[1f508]", R.drawable.emoji_1f508);
        mFaceMap.put("[1f509]", R.drawable.emoji_1f509);
        mFaceMap.put("[1f50a]", R.drawable.emoji_1f50a);
        mFaceMap.put("[1f3e1]", R.drawable.emoji_1f3e1);
        mFaceMap.put("[1f3e2]", R.drawable.emoji_1f3e2);
        mFaceMap.put("[1f3e3]", R.drawable.emoji_1f3e3);
        mFaceMap.put("[1f3e4]", R.drawable.emoji_1f3e4);
        mFaceMap.put("[1f3e9]", R.drawable.emoji_1f3e9);
        mFaceMap.put("[1f3eb]", R.drawable.emoji_1f3eb);
        mFaceMap.put("[26f2]", R.drawable.emoji_26f2);
        mFaceMap.put("[1f3ec]", R.drawable.emoji_1f3ec);
        mFaceMap.put("[1f3f0]", R.drawable.emoji_1f3f0);
        mFaceMap.put("[1f3ed]", R.drawable.emoji_1f3ed);
        mFaceMap.put("[1f5fb]", R.drawable.emoji_1f5fb);
        mFaceMap.put("[1f5fc]", R.drawable.emoji_1f5fc);
        mFaceMap.put("[1f5fd]", R.drawable.emoji_1f5fd);
        mFaceMap.put("[1f5ff]", R.drawable.emoji_1f5ff);
        mFaceMap.put("[1f527]", R.drawable.emoji_1f527);
        mFaceMap.put("[1f528]", R.drawable.emoji_1f528);
        mFaceMap.put("[1f529]", R.drawable.emoji_1f529);
        mFaceMap.put("[1f6bf]", R.drawable.emoji_1f6bf);
        mFaceMap.put("[1f6c1]", R.drawable.emoji_1f6c1);
        mFaceMap.put("[1f3bd]", R.drawable.emoji_1f3bd);
        mFaceMap.put("[1f3a3]", R.drawable.emoji_1f3a3);
        mFaceMap.put("[1f3b1]", R.drawable.emoji_1f3b1);
        mFaceMap.put("[1f3b3]", R.drawable.emoji_1f3b3);
        mFaceMap.put("[26be]", R.drawable.emoji_26be);
        mFaceMap.put("[26f3]", R.drawable.emoji_26f3);
        mFaceMap.put("[1f3bf]", R.drawable.emoji_1f3bf);
        mFaceMap.put("[1f3c1]", R.drawable.emoji_1f3c1);
        mFaceMap.put("[1f3c2]", R.drawable.emoji_1f3c2);
        mFaceMap.put("[1f3c3]", R.drawable.emoji_1f3c3);
        mFaceMap.put("[1f3c4]", R.drawable.emoji_1f3c4);
        mFaceMap.put("[1f3c7]", R.drawable.emoji_1f3c7);
        mFaceMap.put("[1f3c8]", R.drawable.emoji_1f3c8);
        mFaceMap.put("[1f3c9]", R.drawable.emoji_1f3c9);
        mFaceMap.put("[1f682]", R.drawable.emoji_1f682);
        mFaceMap.put("[1f685]", R.drawable.emoji_1f685);
        mFaceMap.put("[1f686]", R.drawable.emoji_1f686);
        mFaceMap.put("[1f687]", R.drawable.emoji_1f687);
        mFaceMap.put("[1f688]", R.drawable.emoji_1f688);
        mFaceMap.put("[1f68a]", R.drawable.emoji_1f68a);
        mFaceMap.put("[1f68b]", R.drawable.emoji_1f68b);
        mFaceMap.put("[1f68c]", R.drawable.emoji_1f68c);
        mFaceMap.put("[1f68d]", R.drawable.emoji_1f68d);
        mFaceMap.put("[1f68e]", R.drawable.emoji_1f68e);
        mFaceMap.put("[1f68f]", R.drawable.emoji_1f68f);
        mFaceMap.put("[1f690]", R.drawable.emoji_1f690);
        mFaceMap.put("[1f694]", R.drawable.emoji_1f694);
        mFaceMap.put("[1f695]", R.drawable.emoji_1f695);
        mFaceMap.put("[1f696]", R.drawable.emoji_1f696);
        mFaceMap.put("[1f698]", R.drawable.emoji_1f698);
        mFaceMap.put("[1f699]", R.drawable.emoji_1f699);
        mFaceMap.put("[1f69a]", R.drawable.emoji_1f69a);
        mFaceMap.put("[1f69b]", R.drawable.emoji_1f69b);
        mFaceMap.put("[1f69c]", R.drawable.emoji_1f69c);
        mFaceMap.put("[1f69d]", R.drawable.emoji_1f69d);
        mFaceMap.put("[1f69e]", R.drawable.emoji_1f69e);
        mFaceMap.put("[1f69f]", R.drawable.emoji_1f69f);
        mFaceMap.put("[1f6a0]", R.drawable.emoji_1f6a0);
        mFaceMap.put("[1f6a1]", R.drawable.emoji_1f6a1);
        mFaceMap.put("[1f6a2]", R.drawable.emoji_1f6a2);
        mFaceMap.put("[1f6a3]", R.drawable.emoji_1f6a3);
        mFaceMap.put("[1f681]", R.drawable.emoji_1f681);
        mFaceMap.put("[1f6b4]", R.drawable.emoji_1f6b4);
        mFaceMap.put("[1f6b5]", R.drawable.emoji_1f6b5);
        mFaceMap.put("[1f689]", R.drawable.emoji_1f689);
        mFaceMap.put("[1f6b6]", R.drawable.emoji_1f6b6);
        mFaceMap.put("[26fd]", R.drawable.emoji_26fd);
        mFaceMap.put("[1f6a6]", R.drawable.emoji_1f6a6);
        mFaceMap.put("[1f6a8]", R.drawable.emoji_1f6a8);
        mFaceMap.put("[1f48c]", R.drawable.emoji_1f48c);
        mFaceMap.put("[1f48e]", R.drawable.emoji_1f48e);
        mFaceMap.put("[1f490]", R.drawable.emoji_1f490);
        mFaceMap.put("[1f492]", R.drawable.emoji_1f492);
        mFaceMap.put("[1f408]", R.drawable.emoji_1f408);
        mFaceMap.put("[1f431]", R.drawable.emoji_1f431);
        mFaceMap.put("[1f400]", R.drawable.emoji_1f400);
        mFaceMap.put("[1f401]", R.drawable.emoji_1f401);
        mFaceMap.put("[1f439]", R.drawable.emoji_1f439);
        mFaceMap.put("[1f422]", R.drawable.emoji_1f422);
        mFaceMap.put("[1f407]", R.drawable.emoji_1f407);
        mFaceMap.put("[1f430]", R.drawable.emoji_1f430);
        mFaceMap.put("[1f413]", R.drawable.emoji_1f413);
        mFaceMap.put("[1f423]", R.drawable.emoji_1f423);
        mFaceMap.put("[1f425]", R.drawable.emoji_1f425);
        mFaceMap.put("[1f426]", R.drawable.emoji_1f426);
        mFaceMap.put("[1f40f]", R.drawable.emoji_1f40f);
        mFaceMap.put("[1f411]", R.drawable.emoji_1f411);
        mFaceMap.put("[1f410]", R.drawable.emoji_1f410);
        mFaceMap.put("[1f43a]", R.drawable.emoji_1f43a);
        mFaceMap.put("[1f403]", R.drawable.emoji_1f403);
        mFaceMap.put("[1f402]", R.drawable.emoji_1f402);
        mFaceMap.put("[1f404]", R.drawable.emoji_1f404);
        mFaceMap.put("[1f434]", R.drawable.emoji_1f434);
        mFaceMap.put("[1f417]", R.drawable.emoji_1f417);
        mFaceMap.put("[1f416]", R.drawable.emoji_1f416);
        mFaceMap.put("[1f43c]", R.drawable.emoji_1f43c);
        mFaceMap.put("[1f43d]", R.drawable.emoji_1f43d);
        mFaceMap.put("[1f418]", R.drawable.emoji_1f418);
        mFaceMap.put("[1f412]", R.drawable.emoji_1f412);
        mFaceMap.put("[1f406]", R.drawable.emoji_1f406);
        mFaceMap.put("[1f43b]", R.drawable.emoji_1f43b);
        mFaceMap.put("[1f42b]", R.drawable.emoji_1f42b);
        mFaceMap.put("[1f42a]", R.drawable.emoji_1f42a);
        mFaceMap.put("[1f40a]", R.drawable.emoji_1f40a);
        mFaceMap.put("[1f40b]", R.drawable.emoji_1f40b);
        mFaceMap.put("[1f41f]", R.drawable.emoji_1f41f);
        mFaceMap.put("[1f421]", R.drawable.emoji_1f421);
        mFaceMap.put("[1f41c]", R.drawable.emoji_1f41c);
        mFaceMap.put("[1f41d]", R.drawable.emoji_1f41d);
        mFaceMap.put("[1f41e]", R.drawable.emoji_1f41e);
        mFaceMap.put("[1f432]", R.drawable.emoji_1f432);
        mFaceMap.put("[1f409]", R.drawable.emoji_1f409);
        mFaceMap.put("[1f43e]", R.drawable.emoji_1f43e);
        mFaceMap.put("[1f377]", R.drawable.emoji_1f377);
        mFaceMap.put("[1f376]", R.drawable.emoji_1f376);
        mFaceMap.put("[1f379]", R.drawable.emoji_1f379);
        mFaceMap.put("[1f375]", R.drawable.emoji_1f375);
        mFaceMap.put("[1f37c]", R.drawable.emoji_1f37c);
        mFaceMap.put("[1f374]", R.drawable.emoji_1f374);
        mFaceMap.put("[1f368]", R.drawable.emoji_1f368);
        mFaceMap.put("[1f310]", R.drawable.emoji_1f310);
        mFaceMap.put("[1f30d]", R.drawable.emoji_1f30d);
        mFaceMap.put("[1f30c]", R.drawable.emoji_1f30c);
        mFaceMap.put("[1f306]", R.drawable.emoji_1f306);
        mFaceMap.put("[1f303]", R.drawable.emoji_1f303);
        mFaceMap.put("[1f309]", R.drawable.emoji_1f309);
        mFaceMap.put("[1f30a]", R.drawable.emoji_1f30a);
        mFaceMap.put("[1f30b]", R.drawable.emoji_1f30b);
        mFaceMap.put("[1f30e]", R.drawable.emoji_1f30e);
        mFaceMap.put("[1f307]", R.drawable.emoji_1f307);
        mFaceMap.put("[1f305]", R.drawable.emoji_1f305);
        mFaceMap.put("[1f304]", R.drawable.emoji_1f304);
        mFaceMap.put("[1f391]", R.drawable.emoji_1f391);
        mFaceMap.put("[1f318]", R.drawable.emoji_1f318);
        mFaceMap.put("[1f317]", R.drawable.emoji_1f317);
        mFaceMap.put("[1f316]", R.drawable.emoji_1f316);
        mFaceMap.put("[1f315]", R.drawable.emoji_1f315);
        mFaceMap.put("[1f33e]", R.drawable.emoji_1f33e);
        mFaceMap.put("[1f33f]", R.drawable.emoji_1f33f);
        mFaceMap.put("[1f308]", R.drawable.emoji_1f308);
        mFaceMap.put("[26c5]", R.drawable.emoji_26c5);
        mFaceMap.put("[1f301]", R.drawable.emoji_1f301);
        mFaceMap.put("[1f4a7]", R.drawable.emoji_1f4a7);
        mFaceMap.put("[1f300]", R.drawable.emoji_1f300);
        mFaceMap.put("[1f31e]", R.drawable.emoji_1f31e);
        mFaceMap.put("[1f311]", R.drawable.emoji_1f311);
        mFaceMap.put("[1f312]", R.drawable.emoji_1f312);
        mFaceMap.put("[1f313]", R.drawable.emoji_1f313);
        mFaceMap.put("[1f314]", R.drawable.emoji_1f314);
        mFaceMap.put("[1f31a]", R.drawable.emoji_1f31a);
        mFaceMap.put("[1f31b]", R.drawable.emoji_1f31b);
        mFaceMap.put("[1f31c]", R.drawable.emoji_1f31c);
        mFaceMap.put("[1f31d]", R.drawable.emoji_1f31d);
        mFaceMap.put("[1f30f]", R.drawable.emoji_1f30f);
        mFaceMap.put("[1f429]", R.drawable.emoji_1f429);
        mFaceMap.put("[2693]", R.drawable.emoji_2693);
        mFaceMap.put("[1f369]", R.drawable.emoji_1f369);
        mFaceMap.put("[1f370]", R.drawable.emoji_1f370);
        mFaceMap.put("[1f36a]", R.drawable.emoji_1f36a);
        mFaceMap.put("[1f36b]", R.drawable.emoji_1f36b);
        mFaceMap.put("[1f36c]", R.drawable.emoji_1f36c);
        mFaceMap.put("[1f36d]", R.drawable.emoji_1f36d);
        mFaceMap.put("[1f36e]", R.drawable.emoji_1f36e);
        mFaceMap.put("[1f36f]", R.drawable.emoji_1f36f);
        mFaceMap.put("[1f355]", R.drawable.emoji_1f355);
        mFaceMap.put("[1f356]", R.drawable.emoji_1f356);
        mFaceMap.put("[1f357]", R.drawable.emoji_1f357);
        mFaceMap.put("[1f364]", R.drawable.emoji_1f364);
        mFaceMap.put("[1f371]", R.drawable.emoji_1f371);
        mFaceMap.put("[1f35b]", R.drawable.emoji_1f35b);
        mFaceMap.put("[1f372]", R.drawable.emoji_1f372);
        mFaceMap.put("[1f361]", R.drawable.emoji_1f361);
        mFaceMap.put("[1f358]", R.drawable.emoji_1f358);
        mFaceMap.put("[1f360]", R.drawable.emoji_1f360);
        mFaceMap.put("[1f34b]", R.drawable.emoji_1f34b);
        mFaceMap.put("[1f34c]", R.drawable.emoji_1f34c);
        mFaceMap.put("[1f34f]", R.drawable.emoji_1f34f);
        mFaceMap.put("[1f344]", R.drawable.emoji_1f344);
        mFaceMap.put("[1f345]", R.drawable.emoji_1f345);
        mFaceMap.put("[1f346]", R.drawable.emoji_1f346);
        mFaceMap.put("[1f347]", R.drawable.emoji_1f347);
        mFaceMap.put("[1f348]", R.drawable.emoji_1f348);
        mFaceMap.put("[1f350]", R.drawable.emoji_1f350);
        mFaceMap.put("[1f351]", R.drawable.emoji_1f351);
        mFaceMap.put("[1f352]", R.drawable.emoji_1f352);
        mFaceMap.put("[1f34d]", R.drawable.emoji_1f34d);
        mFaceMap.put("[1f330]", R.drawable.emoji_1f330);
        mFaceMap.put("[1f331]", R.drawable.emoji_1f331);
        mFaceMap.put("[1f332]", R.drawable.emoji_1f332);
        mFaceMap.put("[1f333]", R.drawable.emoji_1f333);
        // Second put of this key, with the same drawable as the first. The value is replaced by an
        // equal one, and the entry's iteration index stays where the first put placed it, well
        // before the neighbours on these lines.
        mFaceMap.put("[1f334]", R.drawable.emoji_1f334);
        mFaceMap.put("[1f335]", R.drawable.emoji_1f335);
        mFaceMap.put("[1f337]", R.drawable.emoji_1f337);
        mFaceMap.put("[1f338]", R.drawable.emoji_1f338);
        mFaceMap.put("[1f339]", R.drawable.emoji_1f339);
        mFaceMap.put("[1f341]", R.drawable.emoji_1f341);
        mFaceMap.put("[1f342]", R.drawable.emoji_1f342);
        mFaceMap.put("[1f343]", R.drawable.emoji_1f343);
        mFaceMap.put("[1f33a]", R.drawable.emoji_1f33a);
        mFaceMap.put("[1f33b]", R.drawable.emoji_1f33b);
        mFaceMap.put("[1f33c]", R.drawable.emoji_1f33c);
        mFaceMap.put("[1f33d]", R.drawable.emoji_1f33d);
        // This key also appears a few dozen lines earlier with the same drawable. The put changes
        // nothing that a getFaceMap caller could observe, either in the value or in the order.
        mFaceMap.put("[1f356]", R.drawable.emoji_1f356);
        mFaceMap.put("[1f362]", R.drawable.emoji_1f362);
        // Last put. Once it returns, initFaceMap ends, doInBackground returns, and the task
        // schedules onPostExecute on the UI thread to notify the caller.
        mFaceMap.put("[1f365]", R.drawable.emoji_1f365);
    }

    public void loadFace(LoadEmojiFaceCallBack callback) {
        // Each call creates a new task, because an AsyncTask instance can be executed only once.
        // execute must be called on the UI thread. The empty-string argument reaches
        // doInBackground, which ignores it. The method returns at once, before the table is
        // filled, so completion is signalled only through the callback.
        new LoadEmojiFaceTask(callback).execute("");
    }

    /**
     * An inner, non-static class, so its background step can call the manager's private
     * initFaceMap. The three String type arguments are the parameter, progress and result types;
     * none of them carries data here, and no progress is ever published.
     */
    private class LoadEmojiFaceTask extends AsyncTask<String, String, String> {
        /**
         * Set once by the constructor, and may be null. In that case onPostExecute skips the
         * notification, but the table is still filled.
         */
        LoadEmojiFaceCallBack callback;

        public LoadEmojiFaceTask(LoadEmojiFaceCallBack callback) {
            this.callback = callback;
        }

        /**
         * Runs on the worker thread, so the puts into the shared table happen off the UI thread.
         * The incoming params are never read.
         */
        @Override
        protected String doInBackground(String... params) {
            // Initialize face.
            initFaceMap();
            // The result carries no data; null is passed unchanged to onPostExecute as its result
            // argument.
            return null;
        }

        /**
         * Runs on the UI thread after doInBackground returns. Code reached from here may touch
         * views directly, and it sees every put made by initFaceMap when it reads getFaceMap.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (callback != null) {
                // Called once per loadFace call, including when an earlier task had already filled
                // the table.
                callback.LoadEmojiFaceFinished();
            }
        }
    }

    /**
     * Listener for loadFace. Its single method takes no arguments and is called on the UI thread
     * once the table is filled, so the implementer reads the table through
     * getInstance().getFaceMap().
     */
    public interface LoadEmojiFaceCallBack {
        void LoadEmojiFaceFinished();
    }
}
