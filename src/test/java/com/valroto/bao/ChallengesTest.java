/*
 * Drives the community challenge section against a local server started by Emulator.startOnline.
 * The tests run in name order, and later ones rely on the server's entries as earlier ones left
 * them: joining removes an entry, and test b expects 10 after its deletion. They cover the list
 * header, an entry's detail view, joining a contest, paging and deleting, the results tab and the
 * start button. Each test reopens section 3 first.
 */
package com.valroto.bao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.CardWidget;
import unnamed.ChallengeHolder;
import unnamed.ChallengeListScreen;
import unnamed.Emulator;
import unnamed.GameContext;
import unnamed.TextItem2;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChallengesTest {

    @BeforeClass
    public static void startServerAndGame() throws Exception {
        Emulator.startOnline();
    }

    private static ChallengeListScreen openChallenges() {
        return (ChallengeListScreen) Emulator.openSection(3);
    }

    private static int serverCount() {
        // Counts the server's challenges, requested with arguments 1 and 100, to see whether an
        // entry has gone.
        return GameContext.loadChallenges(1, 100).size();
    }

    @Test
    public void a_headerDetailAndJoiningPlaysTheLevel() {
        ChallengeListScreen screen = openChallenges();
        assertEquals("胜率:75%", ((TextItem2) screen.items.elementAt(1)).text);
        assertEquals("荣誉点数:30", ((TextItem2) screen.items.elementAt(2)).text);
        // Ten entry cards plus the pager card, which is at index 10.
        assertEquals(11, screen.listA.items.size());
        CardWidget card = (CardWidget) screen.listA.items.elementAt(0);
        TextItem2 view = (TextItem2) card.list.actions.elementAt(1);
        // The "查看" action must end inside the 240-pixel width.
        assertTrue(card.x + view.x + view.width + 1 <= 240);

        // "查看" of an open contest: its detail, and "上一级" back to the list.
        Emulator.press(Emulator.DOWN);
        // DOWN moves from the header into the list, and RIGHT moves to the entry's second action,
        // "查看".
        Emulator.press(Emulator.RIGHT);
        Emulator.press(Emulator.FIRE);
        Emulator.frames(1);
        // State 112 is the detail view; SOFT_RIGHT returns to the list titled "挑战".
        assertEquals(112, GameContext.game.state);
        assertEquals("挑战详情", GameContext.screens[0].title);
        assertEquals("魔法大赛第4场", ChallengeHolder.current.name);
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.frames(1);
        assertEquals("挑战", GameContext.screens[0].title);

        // "参加": the game comes back and loads the gate of the contest's page code.
        screen = openChallenges();
        int joined = serverCount();
        Emulator.press(Emulator.DOWN);
        // FIRE on the first entry's first action, "参加", hands control back to the game, which
        // loads gate 5 in mode 0.
        Emulator.press(Emulator.FIRE);
        Emulator.frames(1);
        assertSame(GameContext.gameScreen, GameContext.screens[0]);
        assertEquals(13, Emulator.state());
        assertEquals(5, GameScreen.getGame().getGate());
        assertEquals(0, GameScreen.getGame().getMode());
        // Joining must remove the entry from the server.
        assertEquals(joined - 1, serverCount());
    }

    @Test
    public void b_pagingAndDeletingTheLastEntryStepsBack() throws Exception {
        ChallengeListScreen screen = openChallenges();
        Emulator.press(Emulator.DOWN);
        for (int i = 0; i < 10; i++) {
            Emulator.press(Emulator.DOWN);
        }
        // The eleventh card is the pager (type 1), and RIGHT selects "下一页".
        assertEquals(1, ((CardWidget) screen.listA.getSelectedItem()).type);
        Emulator.press(Emulator.RIGHT);
        Emulator.press(Emulator.FIRE);
        Emulator.waitLoaded();
        // Page 2 holds one entry plus its pager.
        assertEquals(2, screen.listA.items.size());
        assertEquals(2, GameContext.lastPageIndex);

        // The own challenge offers "删除": it goes, and the emptied page steps back to page 1.
        Emulator.press(Emulator.RIGHT);
        Emulator.press(Emulator.FIRE);
        // After the delete the server keeps 10 entries, and the list steps back to page 1 with 11
        // items.
        assertEquals(10, serverCount());
        assertEquals(11, screen.listA.items.size());
        assertEquals(1, GameContext.lastPageIndex);
    }

    @Test
    public void c_resultsTabLoadsAndOpensDetails() throws Exception {
        ChallengeListScreen screen = openChallenges();
        // RIGHT switches to the second tab, listB, which loads five results.
        Emulator.press(Emulator.RIGHT);
        Emulator.waitLoaded();
        assertEquals(5, screen.listB.items.size());
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        Emulator.frames(1);
        assertEquals(112, GameContext.game.state);
        assertTrue(GameContext.screens[0].containers.size() > 0);
    }

    @Test
    public void d_startButtonLeadsToTheRanking() {
        openChallenges();
        // UP moves from the list to the start button, which opens the ranking in state 1.
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.FIRE);
        Emulator.frames(1);
        assertEquals(1, GameContext.game.state);
        assertEquals("排行", GameContext.screens[0].title);
    }
}
