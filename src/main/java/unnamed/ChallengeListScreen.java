package unnamed;

import java.util.Vector;

// 该类作用 ：  挑战中心 和 查看战果  分页 查询战绩
public final class ChallengeListScreen extends BaseScreen {
    private int page;
    private int pageSize;
    private int total;
    private int currentPage;
    private int otherPage;
    private int otherPageSize;
    private int otherTotal;
    private int otherCurrentPage;
    private Vector challenges;
    private Vector otherChallenges;
    private String winRate;
    private String winPoints;
    public Container listA;
    public Container listB;
    private ButtonItem startButton;
    private Container tabButton;
    private int cursorY;

    /**
     * Stats slots 2 and 3 hold win rate and points; data is loaded before the list is built, which
     * reads it.
     */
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
        super.screenType = 2;
        final String[] stats = GameContext.getStats();
        this.winRate = stats[2];
        this.winPoints = stats[3];
        this.loadData();
        super.font = UiHelper.normalFont;
        // The cursor runs down the layout: button, stats row, then 25-pixel tabs, each with
        // 2-pixel gaps.
        this.cursorY = super.top;
        this.cursorY += 2;
        this.startButton = new ButtonItem("\u53d1\u8d77\u6311\u6218", UiHelper.buttonFont, UiHelper.buttonFont.stringWidth("\u53d1\u8d77\u6311\u6218"));
        this.startButton.style = 1;
        this.startButton.x = super.left + (super.width - this.startButton.width) / 2;
        this.startButton.y = this.cursorY;
        this.startButton.height = 21;
        this.startButton.enabled = false;
        this.addItem(this.startButton);
        this.cursorY += this.startButton.height;
        this.cursorY += 2;
        final TextItem2 winRateItem = new TextItem2(0, "\u80DC\u7387:" + this.winRate, UiHelper.normalFont);
        final TextItem2 pointsItem = new TextItem2(0, "\u8363\u8A89\u70B9\u6570:" + this.winPoints, UiHelper.normalFont);
        winRateItem.x = super.left + 6;
        winRateItem.y = this.cursorY;
        pointsItem.x = super.left + super.width - pointsItem.width - 6;
        pointsItem.y = this.cursorY;
        this.addItem(winRateItem);
        this.addItem(pointsItem);
        this.cursorY += winRateItem.height;
        this.cursorY += 2;
        this.tabButton = this.createTabBar("\u7ade\u6280\u573a", "\u67e5\u770b\u6218\u679c", super.left, this.cursorY, super.width, 25, 6);
        this.tabButton.active = true;
        this.tabButton.refresh();
        this.cursorY += 25;
        buildChallengeList();
        this.addItem(this.listA);
        this.startButton.enabled = false;
        this.listA.active = false;
    }

    @Override
    public final void update() {
        super.update();
        if (this.startButton.enabled) {
            // Key 8 presses the button and falls through to return; key 6 hands focus back to the
            // tabs.
            switch (KeyState.pressed) {
                case 8: {
                    this.startButton.press();
                }
                case 1:
                case 2:
                case 4:
                case 5:
                case 7: {
                    return;
                }
                case 6: {
                    this.startButton.enabled = false;
                    this.tabButton.active = true;
                    return;
                }
            }
        }
        else {
            if (this.tabButton.active) {
                this.tabButton.update();
                switch (KeyState.released) {
                    // Released key 1 on the tabs moves focus up to the button.
                    case 1: {
                        this.startButton.enabled = true;
                        this.tabButton.active = false;
                        return;
                    }
                    case 6: {
                        if (this.tabButton.cursor == 0) {
                            this.startButton.enabled = false;
                            this.tabButton.active = false;
                            this.listA.active = true;
                            this.listA.refresh();
                            return;
                        }
                        if (this.tabButton.cursor == 1) {
                            this.startButton.enabled = false;
                            this.tabButton.active = false;
                            this.listB.active = true;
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
            else if (this.listA != null && this.listA.active) {
                // Key 1 on the first row, or in an empty list, returns focus to the tabs and
                // clears the selection.
                if (KeyState.released == 1 && (this.listA.cursor == 0 || this.listA.children.size() == 0)) {
                    this.tabButton.active = true;
                    this.listA.active = false;
                    ((CardWidget)this.listA.getSelected()).page.active = false;
                    this.listA.cursor = -1;
                    this.listA.redraw();
                    return;
                }
                this.listA.update();
            }
            else if (this.listB != null && this.listB.active) {
                if (KeyState.released == 1 && (this.listB.cursor == 0 || this.listB.children.size() == 0)) {
                    this.tabButton.active = true;
                    this.listB.active = false;
                    ((CardWidget)this.listB.getSelected()).page.active = false;
                    this.listB.cursor = -1;
                    this.listB.redraw();
                    return;
                }
                this.listB.update();
            }
        }
    }

    @Override
    public final void onEvent(final Object o, final int n) {
        super.onEvent(o, n);
        if (o == this.startButton) {
            GameContext.screenManager.nextScreen = 1;
            return;
        }
        if (o == this.tabButton) {
            if (this.tabButton.cursor == 0) {
                // Both lists are removed first so only the rebuilt one stays in the widgets.
                this.widgets.removeElement(this.listB);
                this.widgets.removeElement(this.listA);
                this.buildChallengeList();
                this.widgets.addElement(this.listA);
                this.listA.active = false;
                if (this.listB != null) {
                    this.listB.active = false;
                }
            }
            else if (this.tabButton.cursor == 1) {
                // The second tab loads its data on first use through a background loader instead
                // of building now.
                if (this.listB == null) {
                    this.reloadOtherPage();
                    return;
                }
                this.widgets.removeElement(this.listA);
                this.widgets.removeElement(this.listB);
                this.buildOtherList();
                this.widgets.addElement(this.listB);
                if (this.listA != null) {
                    this.listA.active = false;
                }
                this.listB.active = false;
                this.listB.setCursor(-1);
                return;
            }
        }
        else if (o == this.listA) {
            final TextItem2 selected = (TextItem2)this.listA.getSelected();
            switch (selected.type) {
                case 0: {
                    final CardWidget card = (CardWidget)this.listA.getSelected();
                    final ChallengeInfo challengeInfo = (ChallengeInfo)this.challenges.elementAt(this.listA.cursor);
                    // Page cursor 0 starts the challenge's level; cursor 1 views type 5 or deletes
                    // type 0.
                    if (card.page.cursor == 0) {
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
                    else if (card.page.cursor == 1) {
                        UiHelper.log("...............xiang xi ye............");
                        if (challengeInfo.type == 5) {
                            UiHelper.log("this is  challengerType55555555555555555");
                            ChallengeHolder.current = challengeInfo;
                            GameContext.screenManager.nextScreen = 112;
                            return;
                        }
                        if (challengeInfo.type == 0) {
                            GameContext.deleteChallenge(challengeInfo.id);
                            this.challenges.removeElementAt(this.listA.cursor);
                            this.listA.reset();
                            // When the last entry on a page is deleted, the page steps back if it
                            // can and the list is reloaded.
                            if (this.challenges.size() == 0) {
                                if (this.page > 1) {
                                    --this.page;
                                }
                                this.loadData();
                                this.widgets.removeElement(this.listA);
                                this.buildChallengeList();
                                this.addItem(this.listA);
                                this.listA.setCursor(0);
                                this.listA.active = true;
                                return;
                            }
                        }
                    }
                    break;
                }
                case 1: {
                    final CardWidget pageCard = (CardWidget)this.listA.getSelected();
                    final TextItem2 pageItem = (TextItem2)pageCard.page.items.elementAt(pageCard.page.cursor);
                    // Page item text compared against the previous-page label; any other chosen
                    // item goes forward.
                    if (pageCard.page.cursor != -1) {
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
            switch (((TextItem2)this.listB.getSelected()).type) {
                case 0: {
                	listB.getSelected();
                    final ChallengeInfo otherInfo = (ChallengeInfo)this.otherChallenges.elementAt(this.listB.cursor);
                    if (otherInfo.type == 5) {
                        ChallengeHolder.current = otherInfo;
                        GameContext.screenManager.nextScreen = 112;
                        return;
                    }
                    break;
                }
                case 1: {
                    final CardWidget pageCard = (CardWidget)this.listB.getSelected();
                    final TextItem2 pageItem = (TextItem2)pageCard.page.items.elementAt(pageCard.page.cursor);
                    if (pageCard.page.cursor != -1) {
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
        this.listA = new ItemList();
        this.listA.init(super.width);
        this.listA.selectable = true;
        this.listA.active = false;
        this.listA.listener = this;
        for (int i = 0; i < this.challenges.size(); ++i) {
            final ChallengeInfo challengeInfo = (ChallengeInfo)this.challenges.elementAt(i);
            final CardWidget card = new CardWidget();
            card.width = this.listA.itemWidth;
            final ListPage listPage = new ListPage();
            listPage.itemStyle = 5;
            listPage.gap = 2;
            listPage.padding = 2;
            listPage.font = UiHelper.normalFont;
            listPage.wrap = false;
            card.setPage(listPage);
            UiHelper.addLabel(listPage, challengeInfo.name, listPage.width, 0);
            UiHelper.log("challenge.challengerUid" + challengeInfo.challengerUid);
            UiHelper.log("GameCommunity.user.UID" + GameContext.currentUser.uid);
            switch (challengeInfo.type) {
                case 0: {
                    final TextItem2 rightItem;
                    final TextItem2 leftItem;
                    // Own challenges offer continue and delete; others offer accept and refuse.
                    if (challengeInfo.challengerUid.equals(GameContext.currentUser.uid)) {
                        leftItem = new TextItem2(5876190, "\u7ee7\u7eed", listPage.font);
                        rightItem = new TextItem2(5876190, "\u5220\u9664", listPage.font);
                    }
                    else {
                        leftItem = new TextItem2(5876190, "\u5e94\u6218", listPage.font);
                        rightItem = new TextItem2(5876190, "\u62d2\u7edd", listPage.font);
                    }
                    listPage.addItem(leftItem);
                    leftItem.x += 6;
                    listPage.addItemRight(rightItem);
                    rightItem.x += 10;
                    // Items are added again to the page's item list, which the event handler
                    // indexes by cursor.
                    listPage.items.addElement(leftItem);
                    listPage.items.addElement(rightItem);
                    break;
                }
                case 5: {
                    final TextItem2 joinItem = new TextItem2(5876190, "\u53c2\u52a0", listPage.font);
                    final TextItem2 viewItem = new TextItem2(5876190, "\u67e5\u770b", listPage.font);
                    listPage.addItem(joinItem);
                    joinItem.x += 6;
                    listPage.addItemRight(viewItem);
                    viewItem.x += 10;
                    listPage.items.addElement(joinItem);
                    listPage.items.addElement(viewItem);
                    break;
                }
            }
            listPage.active = false;
            listPage.setCursor(0);
            card.setPage(listPage);
            this.listA.addItem(card);
            card.setPage(listPage);
        }
        if (this.challenges.size() == 0) {
            // An empty list shows a hint sized from the view height instead of a paging marker.
            this.listA.addItem(UiHelper.createEmptyHint(this.listA.itemWidth, (byte)(this.viewHeight / 40)));
        }
        else {
            UiHelper.addPagingMarker(this.listA, this.viewHeight, this.total, this.currentPage);
        }
        // Height reaches 25 pixels past the screen bottom measured from the cursor.
        this.listA.setBounds(super.left, this.cursorY, super.width, super.bottom + 25 - this.cursorY);
        this.listA.active = false;
    }

    public final void buildOtherList() {
        this.listB = new ItemList();
        this.listB.init(super.width);
        this.listB.selectable = true;
        this.listB.active = false;
        this.listB.listener = this;
        for (int i = 0; i < this.otherChallenges.size(); ++i) {
            final ChallengeInfo challengeInfo = (ChallengeInfo)this.otherChallenges.elementAt(i);
            final CardWidget card = new CardWidget();
            // Card width is taken from the first list, so that list must already exist.
            card.width = this.listA.itemWidth;
            final ListPage listPage = new ListPage();
            listPage.itemStyle = 5;
            listPage.gap = 2;
            listPage.padding = 2;
            listPage.font = UiHelper.normalFont;
            listPage.wrap = false;
            card.setPage(listPage);
            UiHelper.addLabel(listPage, challengeInfo.name, listPage.width, 0);
            if (challengeInfo.type == 5) {
                final TextItem2 viewItem = new TextItem2(5876190, "\u67e5\u770b", listPage.font);
                viewItem.x += 6;
                listPage.addItem(viewItem);
                listPage.items.addElement(viewItem);
            }
            listPage.active = false;
            listPage.setCursor(0);
            card.setPage(listPage);
            this.listB.addItem(card);
            card.setPage(listPage);
            this.listB.listener = this;
        }
        if (this.otherChallenges.size() == 0) {
            this.listB.addItem(UiHelper.createEmptyHint(this.listB.itemWidth, (byte)(this.viewHeight / 40)));
        }
        else {
            UiHelper.addPagingMarker(this.listB, this.viewHeight, this.otherTotal, this.otherCurrentPage);
        }
        this.listB.setBounds(super.left, this.cursorY, super.width, super.bottom + 25 - this.cursorY);
        this.listB.active = false;
    }

    private void reloadCurrentPage() {
        GameContext.beginLoad();
        new ChallengeLoader(this).start();
    }

    private void reloadOtherPage() {
        GameContext.beginLoad();
        new OtherChallengeLoader(this).start();
    }

    @Override
    public final void onBack() {
        GameContext.screenManager.nextScreen = 0;
    }

    static void refreshData(final ChallengeListScreen challengeListScreen) {
        challengeListScreen.loadData();
    }

    static void loadOtherData(final ChallengeListScreen challengeListScreen) {
        // The loader returns counts through shared context fields, read right after the call; the
        // page then follows the server's current page.
        challengeListScreen.otherChallenges = GameContext.loadOtherChallenges(challengeListScreen.otherPage, challengeListScreen.otherPageSize);
        challengeListScreen.otherTotal = GameContext.winCount;
        challengeListScreen.otherCurrentPage = GameContext.lossCount;
        challengeListScreen.otherPage = challengeListScreen.otherCurrentPage;
    }

    private void loadData() {
        this.challenges = GameContext.loadChallenges(this.page, this.pageSize);
        this.total = GameContext.winCount;
        this.currentPage = GameContext.lossCount;
        this.page = this.currentPage;
    }
}
