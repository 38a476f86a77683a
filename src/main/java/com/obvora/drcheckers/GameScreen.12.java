package com.obvora.drcheckers;

import android.view.View;
import com.obvora.drcheckers.tool.RoomListManager;
import com.obvora.drcheckers.tool.ValueCounter;
import com.obvora.framework.impl.Screen;

public class GameScreen extends Screen implements View.OnTouchListener {
    int g_iGameMode = 0;
    RoomListManager tabinfoRoom;
    CheckersBoard board;
    boolean g_bFlipping = false;
    ValueCounter nv;
    boolean g_bWatchGameEnded = false;

    synchronized void watchGameNext(boolean bIamWhite) {
        // Only while watching a game
        if(g_iGameMode != 11)
            return;
        if(g_bWatchGameEnded)   return;

        Notation n = tabinfoRoom.roomList.get(nv.index).n;
        int index;
        if(!nv.bChanged) {
            index = nv.cur;
            // Follow the live game only when the viewer is at the latest move
            if(index == nv.max) {
                int temp = n.lsoo[index];
                // Squares are packed as x*8+y, so 19 gives x=2, y=3; lsoo and soo use the same
                // packing.
                board.iLX = temp / 8; board.iLY = temp % 8;
                temp = n.soo[index];
                iPutStone(false, temp / 8, temp % 8, false);
                nv.cur++;
                board.bAnimate = true;
                g_bFlipping = true;
            }
        }
        // max is refreshed even when the viewer has stepped back, so moves arriving meanwhile are
        // counted and followed once cur reaches max again.
        nv.max = n.getLength();
    }

    void goBackToStateOnNotation(int size, Notation n) {
        initGameNotation(n.bIamWhite);
        int temp;
        // cur ends equal to size, marking the shown position within the notation.
        nv.cur = 0;
        // Replay the first size moves from the initial position
        while(nv.cur < size)	{
            temp = n.lsoo[nv.cur];
            board.iLX = temp / 8; board.iLY = temp % 8;
            temp = n.soo[nv.cur];
            board.iPutStone(temp / 8, temp % 8);
            ++nv.cur;
        }
        g_bFlipping = true;
    }

    @Override
    public void update(float deltaTime) {

    }

    @Override
    public void dispose() {

    }
}
