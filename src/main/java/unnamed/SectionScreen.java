/*
 * Builds the list screens for community sections from three parallel tables indexed by section
 * state. The constructor finds the state's index, takes its title and either builds the music
 * on/off row for settings or fetches the server rows for its section. An empty list gets a
 * placeholder item. update sends fire to onSelect unless the music row is selected, and passes
 * other input to moveSelection. onSelect either switches the music or opens a TextBox for writing
 * to a friend, and commandAction sends or drops that text and returns the display to the canvas.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * The community sections that show the server's rows: ranking (1), achievements (2), friends (5,
 * where fire writes a message to the friend), browse (7), settings (8: music on or off), share
 * (10) and the challenge detail (112).
 */
public class SectionScreen extends BaseScreen implements CommandListener {

    /**
     * STATES, TITLES and SECTIONS share one index, so an entry added to one needs matching entries
     * in the other two.
     */
    private static final int[] STATES = { 0, 1, 2, 5, 7, 8, 10, 112 };

    private static final String[] TITLES = { "动态", "排行", "成就", "好友", "逛逛", "设置", "分享", "挑战详情" };

    private static final String[] SECTIONS = { "home", "ranking", "achievements", "friends", "browse", "settings", "share", "detail" };

    protected ItemList list = new ItemList();

    private Vector rows;

    private TextBox textBox;

    private String friendUid;

    public SectionScreen(int state) {
        int index = 0;
        // The state must be one of STATES; the search runs with no bound check.
        while (STATES[index] != state) {
            index++;
        }
        title = TITLES[index];
        list.setBounds(areaX, areaY + 2, areaWidth, areaHeight);
        list.listener = this;
        if (state == 8) {
            ListRow music = new ListRow("音乐", new String[] { "开", "关" });
            music.rowList.setSelectedIndex(DisplayInfo.getAudio().isEnabled() ? 0 : 1);
            list.addItem(music);
        } else {
            // The challenge detail (112) reads ChallengeHolder.current, which must be set before
            // this screen is built.
            rows = GameContext.fetchSection(SECTIONS[index], state == 112 ? ChallengeHolder.current.id : null);
            if (state == 112) {
                list.addItem(new TextItem2(0, ChallengeHolder.current.name, font));
            }
            for (int i = 0; i < rows.size(); i++) {
                String[] fields = (String[]) rows.elementAt(i);
                StringBuffer text = new StringBuffer();
                // In the friends section, field 0 is the uid. It is kept in rows for onSelect but
                // left out of the shown text.
                for (int f = state == 5 ? 1 : 0; f < fields.length; f++) {
                    text.append(text.length() > 0 ? "  " : "").append(fields[f]);
                }
                TextItem2 item = state == 5 ? new TextItem(this, text.toString(), font) : new TextItem2(0, text.toString(), font);
                if (state == 5) {
                    // A friend's row is filled across the list, under its centred name.
                    item.width = list.innerWidth;
                }
                list.addItem(item);
            }
        }
        if (list.items.size() == 0) {
            // The placeholder's byte argument scales with the screen, so a 240 px screen gives 6.
            list.addItem(UiHelper.createEmptyItem(list.innerWidth, (byte) (screenWidth / 40)));
        }
        list.focused = true;
        setContainer(list);
    }

    public void update() {
        super.update();
        // Fire on the music row goes to moveSelection like the other keys, not to onSelect.
        if (KeyState.currentAction == 8 && !(list.getSelectedItem() instanceof ListRow)) {
            onSelect(list, list.selectedIndex);
        } else {
            list.moveSelection();
        }
    }

    public void onSelect(Object src, int id) {
        TextItem2 item = list.getSelectedItem();
        if (item instanceof ListRow) {
            // Action 0 is the first action of the row, the "on" choice, so index 0 means music on.
            boolean on = ((ListRow) item).rowList.selectedIndex == 0;
            DisplayInfo.getAudio().setEnabled(on);
            GameContext.gameScreen.setMusic(on);
        } else if (title.equals("好友") && rows.size() > 0) {
            friendUid = ((String[]) rows.elementAt(id))[0];
            textBox = new TextBox("发消息给 " + ((String[]) rows.elementAt(id))[1], "", 100, TextField.ANY);
            textBox.addCommand(new Command("发送", Command.OK, 1));
            textBox.addCommand(new Command("取消", Command.BACK, 1));
            textBox.setCommandListener(this);
            // The TextBox replaces the canvas on the display until commandAction puts the canvas
            // back.
            Display.getDisplay(GameContext.midlet).setCurrent(textBox);
        }
    }

    /** Goes back to the challenge list from a challenge's detail, else to the community's home. */
    public void onBack() {
        GameContext.game.state = title.equals("挑战详情") ? 3 : 0;
    }

    /** Sends the text written to the friend, or drops it, and goes back to the section. */
    public final void commandAction(Command command, Displayable displayable) {
        if (command.getCommandType() == Command.OK) {
            GameContext.sendMessage(friendUid, textBox.getString());
        }
        // Both commands return to the canvas; only OK sends the text.
        Display.getDisplay(GameContext.midlet).setCurrent(CanvasHolder.canvas);
    }
}
