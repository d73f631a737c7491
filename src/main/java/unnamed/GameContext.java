/*
 * Runs the community as static state: screens, the section switch, the signed-in user and an HTTP
 * client for the server. enter sets game.state, and the next showState call tears down the old
 * screen and builds the one for that state, signing in first if nobody is. Each server call passes
 * through request, which appends a query to the Community-Server address and splits the UTF-8
 * answer into lines. requestPage strips the page header into lastPageCount and lastPageIndex, and
 * toMessages and toChallenges turn tab-separated lines into records. midlet must be set before
 * register runs, or server stays null and every call fails.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The community: its screens (screens[0] the current one, screens[1] an overlay), the section
 * shown (game.state, -1 while the game plays), the signed-in user and the client of the community
 * server, whose address is the MIDlet property Community-Server. Answers are lines of
 * tab-separated fields; a list starts with a line of page count and page index.
 */
public final class GameContext {

    /**
     * showState replaces slot 0. Slot 1 is set by showLoading and cleared by endLoad and by every
     * real showState change.
     */
    public static final BaseScreen[] screens = new BaseScreen[2];

    /** The section switch; -1 shows the game. */
    public static final GameContext game = new GameContext();

    /**
     * Set by a successful login. While it is null, uid() yields an empty string, so queries still
     * go out with an empty uid.
     */
    public static GameContext currentUser;

    public static MIDlet midlet;

    /** The game's own screen, shown again when the community is left. */
    public static BaseScreen gameScreen;

    public static LevelRunner levelRunner;

    public static final boolean[] menuEnabled = { true, true, true, true, true, true, true, true, true };

    /**
     * Built once when the class loads: a red filled disc drawn on a new 8x8 mutable image.
     */
    public static final Image unreadIcon = createIcon();

    /**
     * Written by requestPage, which sets 0 here and 1 in lastPageIndex when no answer or an empty
     * answer comes back.
     */
    public static int lastPageCount;

    public static int lastPageIndex;

    public static String selectedChallengeId;

    public static String selectedLevelId;

    private static int appId;

    /**
     * Stays null until register runs with midlet set. Until then request returns null for every
     * query.
     */
    private static String server;

    /**
     * Starts at -1, the same value as game.state, so showState does nothing until enter moves
     * game.state to another value.
     */
    private static int shownState = -1;

    /**
     * The shared game object uses only state, while the object that login builds carries uid and
     * name.
     */
    public int state = -1;

    public String uid;

    public String name;

    private static Image createIcon() {
        Image icon = Image.createImage(8, 8);
        Graphics g = icon.getGraphics();
        g.setColor(0xff0000);
        g.fillArc(0, 0, 8, 8, 0, 360);
        return icon;
    }

    public static void register(int id, String key, String secret) {
        appId = id;
        // key and secret are not kept; only the address is read, from the MIDlet's application
        // property.
        server = midlet == null ? null : midlet.getAppProperty("Community-Server");
    }

    public static void setScreenInfo(int width, int height) {
        KeyState.displayWidth = width;
        KeyState.displayHeight = height;
    }

    /** Opens a community section over the game. */
    public static void enter(int section) {
        // The new section is built later, at the next showState call, not here.
        game.state = section;
    }

    /** Builds the screen of game.state when it changed. */
    static void showState() {
        // An unchanged state returns at once, so repeated calls keep the current screen with its
        // selection and data.
        if (game.state == shownState) {
            return;
        }
        shownState = game.state;
        BaseScreen old = screens[0];
        screens[1] = null;
        if (old != null) {
            // The old screen gets onHide before it is dropped, and this happens on the way back to
            // the game too.
            old.onHide();
        }
        if (shownState == -1) {
            // Returning to the game needs no sign-in and sets no soft keys on the game screen.
            screens[0] = gameScreen;
            return;
        }
        if (currentUser == null) {
            // If login fails, currentUser stays null and the screen is still built, sending its
            // queries with an empty uid.
            login();
        }
        BaseScreen next;
        // States 3, 6, 16 and 0 have their own screen classes; every other state goes to
        // SectionScreen, whose constructor looks the state up in its own table.
        switch (shownState) {
        case 3:
            next = new ChallengeListScreen();
            break;
        case 6:
            next = new MessageScreen();
            break;
        case 16:
            next = new MessageViewScreen();
            break;
        case 0:
            next = new GameScreen();
            break;
        default:
            next = new SectionScreen(shownState);
            break;
        }
        // Only the home screen gets the right-key label that returns to the game; the other
        // screens get the label that goes up one level.
        next.softKeys = new String[] { "菜单", next instanceof GameScreen ? "返回游戏" : "上一级" };
        screens[0] = next;
        next.onShow();
    }

    public static void showLoading() {
        TitleScreen loading = new TitleScreen();
        loading.title = "载入中...";
        screens[1] = loading;
    }

    public static void endLoad() {
        screens[1] = null;
    }

    /** The challenge chosen in the list is accepted before its level starts. */
    public static void prepareLevel() {
        // The answer is ignored, so the level setup continues whether or not the server accepted
        // the challenge.
        request("accept?id=" + selectedChallengeId + "&uid=" + uid());
    }

    // ----- server calls -----

    /** Signs in as this phone's player; false when the server does not answer. */
    public static boolean login() {
        // The fixed player name is percent-encoded by encode before it goes into the query.
        String[] lines = request("login?app=" + appId + "&name=" + encode("玩家"));
        if (lines == null || lines.length == 0) {
            return false;
        }
        // The first answer line holds the uid in field 0 and the name in field 1.
        String[] fields = UiHelper.split(lines[0], '\t');
        GameContext user = new GameContext();
        user.uid = fields[0];
        user.name = fields[1];
        currentUser = user;
        return true;
    }

    /** Wins, losses, win rate and honour points. */
    public static String[] getStats() {
        String[] lines = request("stats?uid=" + uid());
        // When there is no answer, four placeholder fields stand in: zero wins, zero losses, 0%
        // and zero points.
        return lines == null || lines.length == 0 ? new String[] { "0", "0", "0%", "0" } : UiHelper.split(lines[0], '\t');
    }

    public static boolean submitScore(int score, String pageCode) {
        // A true result means only that the server answered 200; the body is not examined.
        return request("score?uid=" + uid() + "&page=" + pageCode + "&score=" + score) != null;
    }

    public static Vector fetchMessages(int page, int size) {
        return toMessages(requestPage("messages?uid=" + uid() + "&page=" + page + "&size=" + size));
    }

    public static Vector fetchSystemMessages(int page, int size, boolean friends) {
        return toMessages(requestPage("messages?uid=" + uid() + "&box=" + (friends ? "friend" : "system") + "&page=" + page
                + "&size=" + size));
    }

    public static boolean deleteMessage(String id) {
        return request("delmessage?uid=" + uid() + "&id=" + id) != null;
    }

    public static boolean sendMessage(String toUid, String text) {
        return request("send?uid=" + uid() + "&to=" + toUid + "&text=" + encode(text)) != null;
    }

    public static Vector loadChallenges(int page, int size) {
        return toChallenges(requestPage("challenges?uid=" + uid() + "&page=" + page + "&size=" + size));
    }

    public static Vector loadOtherChallenges(int page, int size) {
        return toChallenges(requestPage("results?uid=" + uid() + "&page=" + page + "&size=" + size));
    }

    public static boolean deleteChallenge(String id) {
        return request("delchallenge?uid=" + uid() + "&id=" + id) != null;
    }

    /** Rows of a section that only shows data: ranking, achievements, friends, browse, share, challenge detail. */
    public static Vector fetchSection(String section, String id) {
        Vector rows = new Vector();
        // The id parameter is added only when one is given, as for the challenge detail.
        String[] lines = request("section?uid=" + uid() + "&name=" + section + (id == null ? "" : "&id=" + id));
        for (int i = 0; lines != null && i < lines.length; i++) {
            // Each answer line becomes one String[] row, and a failed request yields an empty
            // Vector.
            rows.addElement(UiHelper.split(lines[i], '\t'));
        }
        return rows;
    }

    private static String uid() {
        return currentUser == null ? "" : currentUser.uid;
    }

    private static Vector toMessages(String[] lines) {
        Vector messages = new Vector();
        // Field order is id, sender, time, unread flag and content; the flag is parsed as an int.
        for (int i = 0; i < lines.length; i++) {
            String[] f = UiHelper.split(lines[i], '\t');
            MessageRecord msg = new MessageRecord();
            msg.id = f[0];
            msg.sender = f[1];
            msg.time = f[2];
            msg.unreadFlag = Integer.parseInt(f[3]);
            msg.content = f[4];
            messages.addElement(msg);
        }
        return messages;
    }

    private static Vector toChallenges(String[] lines) {
        Vector challenges = new Vector();
        // Field order is id, type (parsed as an int), challenger uid, level id and name.
        for (int i = 0; i < lines.length; i++) {
            String[] f = UiHelper.split(lines[i], '\t');
            ChallengeInfo info = new ChallengeInfo();
            info.id = f[0];
            info.type = Integer.parseInt(f[1]);
            info.challengerUid = f[2];
            info.levelId = f[3];
            info.name = f[4];
            challenges.addElement(info);
        }
        return challenges;
    }

    /** A page of records; the page count and index go to lastPageCount and lastPageIndex. */
    private static String[] requestPage(String query) {
        // For the answer "3\t1\nA\nB", lastPageCount becomes 3, lastPageIndex becomes 1, and the
        // records are {"A", "B"}.
        String[] lines = request(query);
        if (lines == null || lines.length == 0) {
            lastPageCount = 0;
            lastPageIndex = 1;
            return new String[0];
        }
        String[] head = UiHelper.split(lines[0], '\t');
        lastPageCount = Integer.parseInt(head[0]);
        lastPageIndex = Integer.parseInt(head[1]);
        // An answer holding only the header line yields zero records and still sets both page
        // fields.
        String[] records = new String[lines.length - 1];
        System.arraycopy(lines, 1, records, 0, records.length);
        return records;
    }

    /** One GET to the server; null when it cannot be reached or does not answer 200. */
    static String[] request(String query) {
        // A missing address returns null, the same result as a network failure, so callers handle
        // both alike.
        if (server == null) {
            return null;
        }
        HttpConnection connection = null;
        InputStream in = null;
        try {
            // The query is appended directly, so the server address must already end where command
            // names such as "login?" begin.
            connection = (HttpConnection) Connector.open(server + query);
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                return null;
            }
            in = connection.openInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            // Reading stops once read returns -1 at the end of the stream, or 0.
            for (int n; (n = in.read(buffer)) > 0;) {
                body.write(buffer, 0, n);
            }
            String text = new String(body.toByteArray(), "UTF-8");
            // An empty 200 body gives an empty array rather than null, which keeps it apart from a
            // failure.
            return text.length() == 0 ? new String[0] : UiHelper.split(text, '\n');
        } catch (Exception e) {
            UiHelper.log("server: " + e);
            return null;
        } finally {
            // Stream and connection are closed whether the request succeeded, failed or returned
            // early; errors while closing are only logged.
            try {
                if (in != null) {
                    in.close();
                }
                if (connection != null) {
                    connection.close();
                }
            } catch (Exception e) {
                UiHelper.log("close: " + e);
            }
        }
    }

    /**
     * Percent-encodes the UTF-8 bytes of the text, leaving only ASCII letters and digits as they
     * are. A space becomes "%20", and a three-byte character becomes three %XX groups.
     */
    private static String encode(String text) {
        StringBuffer out = new StringBuffer();
        try {
            byte[] bytes = text.getBytes("UTF-8");
            for (int i = 0; i < bytes.length; i++) {
                // Masking turns a negative byte into 128 to 255, so b >> 4 and b & 15 both stay
                // within 0 to 15 as hex-digit indexes. For example, 0xE7 gives 'E' and '7'.
                int b = bytes[i] & 0xff;
                if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')) {
                    out.append((char) b);
                } else {
                    out.append('%').append("0123456789ABCDEF".charAt(b >> 4)).append("0123456789ABCDEF".charAt(b & 15));
                }
            }
        } catch (java.io.UnsupportedEncodingException e) {
            UiHelper.log("encode: " + e);
        }
        return out.toString();
    }
}
