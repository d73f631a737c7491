/*
 * Builds a screen with a start button, win-rate and points labels, a two-tab header and one of two
 * paged lists: listA for the records from loadChallenges and listB for those from
 * loadOtherChallenges. update passes focus between button, tabs and the visible list according to
 * KeyState.pressedAction, and onSelect acts on the chosen item by starting a level, opening a
 * record in game state 112, deleting, or changing page. Each list keeps its own requested page,
 * size, page count and reported page, and its cards share indices with its record Vector. Page
 * changes and the first visit to the second tab load on helper threads behind the loading
 * indicator.
 */
package unnamed;

import java.util.Vector;

// 该类作用 ：  挑战中心 和 查看战果  分页 查询战绩
public final class ChallengeListScreen extends BaseScreen {
    /**
     * Page requested for listA, starting at 1; loadData replaces it with the page index reported
     * by the load.
     */
    private int page;
    private int pageSize;
    /**
     * GameContext.lastPageCount from the last listA load, passed to the pager with currentPage.
     */
    private int total;
    private int currentPage;
    /**
     * The same four values for listB, filled by loadOtherData.
     */
    private int otherPage;
    private int otherPageSize;
    private int otherTotal;
    private int otherCurrentPage;
    /**
     * Records of the current listA page; card i of listA shows element i, so both must be changed
     * together.
     */
    private Vector challenges;
    /**
     * Records behind listB, indexed the same way as its cards.
     */
    private Vector otherChallenges;
    private String winRate;
    private String winPoints;
    /**
     * Public so RefreshThread can swap the lists in and out of containers.
     */
    public Container listA;
    public Container listB;
    private ButtonItem startButton;
    private Container tabButton;
    /**
     * Running y position during layout; afterwards it marks the top of the list area that both
     * list builders use for their bounds.
     */
    private int cursorY;

    public ChallengeListScreen() {
        this.winRate = "";
        this.winPoints = "";
        this.otherPage = 1;
        this.otherPageSize = 10;
        this.otherCurrentPage = 0;
        this.currentPage = 0;
        this.page = 1;
        this.pageSize = 10;
        this.total = 0;
        super.title = "\u6311\u6218";
        super.tabIndex = 2;
        // Entries 2 and 3 of the stats array supply the two labels below the button.
        final String[] stats = GameContext.getStats();
        this.winRate = stats[2];
        this.winPoints = stats[3];
        // Loads the first page synchronously, before any list is built.
        this.loadData();
        super.font = UiHelper.defaultFont;
        // Layout stacks down from the area top with 2-pixel gaps: a 21-pixel button, the stats
        // row, then 25-pixel tabs. With areaY 40 and a 14-pixel text row the list starts at 40 + 2
        // + 21 + 2 + 14 + 2 + 25 = 106.
        this.cursorY = super.areaY;
        this.cursorY += 2;
        this.startButton = new ButtonItem("\u53d1\u8d77\u6311\u6218", UiHelper.buttonFont, UiHelper.buttonFont.stringWidth("\u53d1\u8d77\u6311\u6218"));
        this.startButton.style = 1;
        // Centres the button horizontally in the area.
        this.startButton.x = super.areaX + (super.areaWidth - this.startButton.width) / 2;
        this.startButton.y = this.cursorY;
        this.startButton.height = 21;
        this.startButton.focused = false;
        this.addItem(this.startButton);
        this.cursorY += this.startButton.height;
        this.cursorY += 2;
        final TextItem2 winRateItem = new TextItem2(0, "\u80DC\u7387:" + this.winRate, UiHelper.defaultFont);
        final TextItem2 pointsItem = new TextItem2(0, "\u8363\u8A89\u70B9\u6570:" + this.winPoints, UiHelper.defaultFont);
        winRateItem.x = super.areaX + 6;
        winRateItem.y = this.cursorY;
        // Right-aligns the points label 6 pixels in from the area edge, matching the win-rate
        // label's left margin.
        pointsItem.x = super.areaX + super.areaWidth - pointsItem.width - 6;
        pointsItem.y = this.cursorY;
        this.addItem(winRateItem);
        this.addItem(pointsItem);
        this.cursorY += winRateItem.height;
        this.cursorY += 2;
        this.tabButton = this.createTabs("\u7ade\u6280\u573a", "\u67e5\u770b\u6218\u679c", super.areaX, this.cursorY, super.areaWidth, 25, 6);
        // Focus starts on the tabs, with the button and listA unfocused.
        this.tabButton.focused = true;
        this.tabButton.refresh();
        this.cursorY += 25;
        buildChallengeList();
        this.setContainer(this.listA);
        this.startButton.focused = false;
        this.listA.focused = false;
    }

    @Override
    public final void update() {
        super.update();
        // Each branch hands focus on by clearing one focused flag and setting another.
        if (this.startButton.focused) {
            switch (KeyState.pressedAction) {
                // Action 8 presses the button and then falls into the shared return; actions 1, 2,
                // 4, 5 and 7 do nothing while the button has focus.
                case 8: {
                    this.startButton.handleKey();
                }
                case 1:
                case 2:
                case 4:
                case 5:
                case 7: {
                    return;
                }
                case 6: {
                    this.startButton.focused = false;
                    this.tabButton.focused = true;
                    return;
                }
            }
        }
        else {
            if (this.tabButton.focused) {
                this.tabButton.moveSelection();
                switch (KeyState.pressedAction) {
                    // From the tabs, action 1 goes back to the button, and action 6 enters and
                    // refreshes the list of the selected tab.
                    case 1: {
                        this.startButton.focused = true;
                        this.tabButton.focused = false;
                        return;
                    }
                    case 6: {
                        if (this.tabButton.selectedIndex == 0) {
                            this.startButton.focused = false;
                            this.tabButton.focused = false;
                            this.listA.focused = true;
                            this.listA.refresh();
                            return;
                        }
                        if (this.tabButton.selectedIndex == 1) {
                            this.startButton.focused = false;
                            this.tabButton.focused = false;
                            this.listB.focused = true;
                            this.listB.refresh();
                            return;
                        }
                        return;
                    }
                    default: {
                        return;
                    }
                }
            }
            else if (this.listA != null && this.listA.focused) {
                // Action 1 on the first card, or in an empty list, returns focus to the tabs; the
                // card's inner list is unfocused and the selection cleared to -1 before relayout.
                if (KeyState.pressedAction == 1 && (this.listA.selectedIndex == 0 || this.listA.items.size() == 0)) {
                    this.tabButton.focused = true;
                    this.listA.focused = false;
                    ((CardWidget)this.listA.getSelectedItem()).list.focused = false;
                    this.listA.selectedIndex = -1;
                    this.listA.layout();
                    return;
                }
                // Any other action is handled by the list itself.
                this.listA.moveSelection();
            }
            else if (this.listB != null && this.listB.focused) {
                // Same rules for listB.
                if (KeyState.pressedAction == 1 && (this.listB.selectedIndex == 0 || this.listB.items.size() == 0)) {
                    this.tabButton.focused = true;
                    this.listB.focused = false;
                    ((CardWidget)this.listB.getSelectedItem()).list.focused = false;
                    this.listB.selectedIndex = -1;
                    this.listB.layout();
                    return;
                }
                this.listB.moveSelection();
            }
        }
    }

    @Override
    public final void onSelect(final Object o, final int n) {
        super.onSelect(o, n);
        // The start button only switches the game to state 1.
        if (o == this.startButton) {
            GameContext.game.state = 1;
            return;
        }
        if (o == this.tabButton) {
            // Tab 0 rebuilds listA from the cached page without a new load and puts it in place of
            // either list.
            if (this.tabButton.selectedIndex == 0) {
                this.containers.removeElement(this.listB);
                this.containers.removeElement(this.listA);
                this.buildChallengeList();
                this.containers.addElement(this.listA);
                this.listA.focused = false;
                if (this.listB != null) {
                    this.listB.focused = false;
                }
            }
            else if (this.tabButton.selectedIndex == 1) {
                // The first visit to tab 1 loads listB on RefreshThread, which also installs and
                // focuses it; later visits rebuild it from the cached otherChallenges.
                if (this.listB == null) {
                    this.reloadOtherPage();
                    return;
                }
                this.containers.removeElement(this.listA);
                this.containers.removeElement(this.listB);
                this.buildOtherList();
                this.containers.addElement(this.listB);
                if (this.listA != null) {
                    this.listA.focused = false;
                }
                this.listB.focused = false;
                this.listB.setSelectedIndex(-1);
                return;
            }
        }
        else if (o == this.listA) {
            // Item type 0 is a record card whose index matches challenges; type 1 is handled as
            // the pager.
            final TextItem2 selected = this.listA.getSelectedItem();
            switch (selected.type) {
                case 0: {
                    final CardWidget card = (CardWidget)this.listA.getSelectedItem();
                    final ChallengeInfo challengeInfo = (ChallengeInfo)this.challenges.elementAt(this.listA.selectedIndex);
                    // The card's inner selection picks the action: index 0 is the left action and
                    // index 1 the right one, in the order they were added to actions.
                    if (card.list.selectedIndex == 0) {
                        // For types 5 and 0 the left action starts a level the same way: record
                        // and level ids go into GameContext, prepareLevel runs, then levelRunner
                        // starts the level.
                        if (challengeInfo.type == 5) {
                            GameContext.selectedChallengeId = challengeInfo.id;
                            GameContext.prepareLevel();
                            final String selectedLevelId = challengeInfo.levelId;
                            GameContext.selectedLevelId = selectedLevelId;
                            UiHelper.log("....................levelId:" + selectedLevelId);
                            GameContext.levelRunner.startLevel(selectedLevelId);
                            return;
                        }
                        if (challengeInfo.type == 0) {
                            GameContext.selectedChallengeId = challengeInfo.id;
                            GameContext.prepareLevel();
                            final String selectedLevelId = challengeInfo.levelId;
                            GameContext.selectedLevelId = selectedLevelId;
                            UiHelper.log("....................levelId:" + selectedLevelId);
                            GameContext.levelRunner.startLevel(selectedLevelId);
                            return;
                        }
                    }
                    else if (card.list.selectedIndex == 1) {
                        UiHelper.log("...............xiang xi ye............");
                        // On a type 5 card the right action hands the record to ChallengeHolder
                        // and switches to game state 112.
                        if (challengeInfo.type == 5) {
                            UiHelper.log("this is  challengerType55555555555555555");
                            ChallengeHolder.current = challengeInfo;
                            GameContext.game.state = 112;
                            return;
                        }
                        // On a type 0 card the right action deletes the record whichever label
                        // pair the card shows, and removes it from the Vector and from the list at
                        // the same index to keep both aligned.
                        if (challengeInfo.type == 0) {
                            GameContext.deleteChallenge(challengeInfo.id);
                            this.challenges.removeElementAt(this.listA.selectedIndex);
                            this.listA.items.removeElementAt(this.listA.selectedIndex);
                            this.listA.refresh();
                            // When the page empties it steps back one page, never below 1, reloads
                            // synchronously and rebuilds listA with focus on its first item;
                            // deleting the only record on page 3 shows page 2.
                            if (this.challenges.size() == 0) {
                                if (this.page > 1) {
                                    --this.page;
                                }
                                this.loadData();
                                this.containers.removeElement(this.listA);
                                this.buildChallengeList();
                                this.setContainer(this.listA);
                                this.listA.setSelectedIndex(0);
                                this.listA.focused = true;
                                return;
                            }
                        }
                    }
                    break;
                }
                case 1: {
                    final CardWidget pageCard = (CardWidget)this.listA.getSelectedItem();
                    // A pager item acts only when its inner list has a selection: the fixed label
                    // compared here moves back a page, any other action moves forward, and both
                    // reload on a helper thread.
                    if (pageCard.list.selectedIndex != -1) {
                        final TextItem2 pageItem = (TextItem2)pageCard.list.actions.elementAt(pageCard.list.selectedIndex);
                        if (pageItem.text.equals("\u4e0a\u4e00\u9875")) {
                            UiHelper.log("...prePage");
                            --this.page;
                            this.reloadCurrentPage();
                            return;
                        }
                        UiHelper.log("...nextPage");
                        ++this.page;
                        this.reloadCurrentPage();
                    }
                }
            }
        }
        else if (o == this.listB) {
            switch (this.listB.getSelectedItem().type) {
                case 0: {
                    // In listB only type 5 cards react, opening the record through ChallengeHolder
                    // and game state 112.
                    final ChallengeInfo otherInfo = (ChallengeInfo)this.otherChallenges.elementAt(this.listB.selectedIndex);
                    if (otherInfo.type == 5) {
                        ChallengeHolder.current = otherInfo;
                        GameContext.game.state = 112;
                        return;
                    }
                    break;
                }
                case 1: {
                    // Same pager handling for listB, using otherPage.
                    final CardWidget pageCard = (CardWidget)this.listB.getSelectedItem();
                    if (pageCard.list.selectedIndex != -1) {
                        final TextItem2 pageItem = (TextItem2)pageCard.list.actions.elementAt(pageCard.list.selectedIndex);
                        if (pageItem.text.equals("\u4e0a\u4e00\u9875")) {
                            UiHelper.log("...prePage");
                            --this.otherPage;
                            this.reloadOtherPage();
                            return;
                        }
                        UiHelper.log("...nextPage");
                        ++this.otherPage;
                        this.reloadOtherPage();
                    }
                }
            }
        }
    }

    public final void buildChallengeList() {
        // Each call creates a new list; callers remove the previous listA from containers before
        // adding this one.
        this.listA = new ItemList();
        this.listA.setWidth(super.areaWidth);
        this.listA.scrollable = true;
        this.listA.focused = false;
        this.listA.listener = this;
        // One card per record: a ListPage with the name label and, for types 0 and 5, two action
        // items added to actions left then right, so inner indices 0 and 1 map to them; other
        // types get only the label.
        for (int i = 0; i < this.challenges.size(); ++i) {
            final ChallengeInfo challengeInfo = (ChallengeInfo)this.challenges.elementAt(i);
            final CardWidget card = new CardWidget();
            card.width = this.listA.innerWidth;
            final ListPage listPage = new ListPage();
            listPage.margin = 5;
            listPage.paddingX = 2;
            listPage.paddingY = 2;
            listPage.font = UiHelper.defaultFont;
            listPage.showBorder = false;
            card.setList(listPage);
            UiHelper.addLabel(listPage, challengeInfo.name, listPage.innerWidth, 0);
            UiHelper.log("challenge.challengerUid" + challengeInfo.challengerUid);
            UiHelper.log("GameCommunity.user.UID" + GameContext.currentUser.uid);
            switch (challengeInfo.type) {
                case 0: {
                    final TextItem2 rightItem;
                    final TextItem2 leftItem;
                    // Type 0 labels depend on whether the current user issued the record.
                    if (challengeInfo.challengerUid.equals(GameContext.currentUser.uid)) {
                        leftItem = new TextItem2(5876190, "\u7ee7\u7eed", listPage.font);
                        rightItem = new TextItem2(5876190, "\u5220\u9664", listPage.font);
                    }
                    else {
                        leftItem = new TextItem2(5876190, "\u5e94\u6218", listPage.font);
                        rightItem = new TextItem2(5876190, "\u62d2\u7edd", listPage.font);
                    }
                    listPage.append(leftItem);
                    leftItem.x += 6;
                    listPage.addItemRight(rightItem);
                    rightItem.x += 10;
                    listPage.actions.addElement(leftItem);
                    listPage.actions.addElement(rightItem);
                    break;
                }
                case 5: {
                    final TextItem2 joinItem = new TextItem2(5876190, "\u53c2\u52a0", listPage.font);
                    final TextItem2 viewItem = new TextItem2(5876190, "\u67e5\u770b", listPage.font);
                    listPage.append(joinItem);
                    joinItem.x += 6;
                    listPage.addItemRight(viewItem);
                    viewItem.x += 10;
                    listPage.actions.addElement(joinItem);
                    listPage.actions.addElement(viewItem);
                    break;
                }
            }
            listPage.focused = false;
            listPage.setSelectedIndex(0);
            card.setList(listPage);
            this.listA.addItem(card);
            card.setList(listPage);
        }
        if (this.challenges.size() == 0) {
            // An empty page gets a placeholder item instead of the pager, sized from screenWidth /
            // 40 (6 for a 240-pixel screen).
            this.listA.addItem(UiHelper.createEmptyItem(this.listA.innerWidth, (byte)(this.screenWidth / 40)));
        }
        else {
            // The pager goes after the cards, so card indices still match challenges.
            UiHelper.addPager(this.listA, this.screenWidth, this.total, this.currentPage);
        }
        // The list runs from cursorY to areaHeight + 25; with areaHeight 260 and cursorY 106 it is
        // 179 pixels high.
        this.listA.setBounds(super.areaX, this.cursorY, super.areaWidth, super.areaHeight + 25 - this.cursorY);
        this.listA.focused = false;
    }

    public final void buildOtherList() {
        this.listB = new ItemList();
        this.listB.setWidth(super.areaWidth);
        this.listB.scrollable = true;
        this.listB.focused = false;
        this.listB.listener = this;
        for (int i = 0; i < this.otherChallenges.size(); ++i) {
            final ChallengeInfo challengeInfo = (ChallengeInfo)this.otherChallenges.elementAt(i);
            final CardWidget card = new CardWidget();
            card.width = this.listA.innerWidth;
            final ListPage listPage = new ListPage();
            listPage.margin = 5;
            listPage.paddingX = 2;
            listPage.paddingY = 2;
            listPage.font = UiHelper.defaultFont;
            listPage.showBorder = false;
            card.setList(listPage);
            UiHelper.addLabel(listPage, challengeInfo.name, listPage.innerWidth, 0);
            // Only type 5 records get an action, a single view item at inner index 0.
            if (challengeInfo.type == 5) {
                final TextItem2 viewItem = new TextItem2(5876190, "\u67e5\u770b", listPage.font);
                viewItem.x += 6;
                listPage.append(viewItem);
                listPage.actions.addElement(viewItem);
            }
            listPage.focused = false;
            listPage.setSelectedIndex(0);
            card.setList(listPage);
            this.listB.addItem(card);
            card.setList(listPage);
            this.listB.listener = this;
        }
        if (this.otherChallenges.size() == 0) {
            this.listB.addItem(UiHelper.createEmptyItem(this.listB.innerWidth, (byte)(this.screenWidth / 40)));
        }
        else {
            // Pager built from listB's own page count and page index.
            UiHelper.addPager(this.listB, this.screenWidth, this.otherTotal, this.otherCurrentPage);
        }
        this.listB.setBounds(super.areaX, this.cursorY, super.areaWidth, super.areaHeight + 25 - this.cursorY);
        this.listB.focused = false;
    }

    private void reloadCurrentPage() {
        // Shows the loading indicator and hands the listA reload to ChallengeLoader on its own
        // thread.
        GameContext.showLoading();
        new ChallengeLoader(this).start();
    }

    private void reloadOtherPage() {
        // Same for listB through RefreshThread, which closes the indicator with endLoad once the
        // list is installed.
        GameContext.showLoading();
        new RefreshThread(this).start();
    }

    @Override
    public final void onBack() {
        // Back returns the game to state 0.
        GameContext.game.state = 0;
    }

    static void refreshData(final ChallengeListScreen challengeListScreen) {
        // Static hook that lets a helper thread run the private loadData.
        challengeListScreen.loadData();
    }

    static void loadOtherData(final ChallengeListScreen challengeListScreen) {
        // Loads listB's page, then copies the page count and page index GameContext holds after
        // that call; otherPage takes the returned index, so the next page step counts from it.
        challengeListScreen.otherChallenges = GameContext.loadOtherChallenges(challengeListScreen.otherPage, challengeListScreen.otherPageSize);
        challengeListScreen.otherTotal = GameContext.lastPageCount;
        challengeListScreen.otherCurrentPage = GameContext.lastPageIndex;
        challengeListScreen.otherPage = challengeListScreen.otherCurrentPage;
    }

    private void loadData() {
        // Same pattern for listA; the page count and index are GameContext statics written by the
        // load, so they are read straight after it.
        this.challenges = GameContext.loadChallenges(this.page, this.pageSize);
        this.total = GameContext.lastPageCount;
        this.currentPage = GameContext.lastPageIndex;
        this.page = this.currentPage;
    }
}
