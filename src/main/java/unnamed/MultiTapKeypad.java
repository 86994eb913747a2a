package unnamed;

/**
 * Handles multi-tap keypad input. Six modes: Latin upper, Latin lower,
 * Cyrillic upper, Cyrillic lower, symbols and digits.
 */
public final class MultiTapKeypad {
    
    /* Number of characters per digit key (index = digit) in each mode. */
    private static final int[][] charWidths = new int[][] {
            {" ".length(), ".,'?!\"1-()@/:_".length(), 3, 3, 3, 3, 3, 4, 3, 4},
            {" ".length(), ".,'?!\"1-()@/:_".length(), 3, 3, 3, 3, 3, 4, 3, 4},
        {" ".length(), ".,'?!\"1-()@/:_".length(), 4, 4, 4, 4, 4, 4, 4, 4},
        {" ".length(), ".,'?!\"1-()@/:_".length(), 4, 4, 4, 4, 4, 4, 4, 4},
            {1, 3, 2, 2, 3, 3, 2, 2, 2, 4},
            {1, 1, 1, 1, 1, 1, 1, 1, 1, 1}
    };
    
    /* Character table per mode. Letter modes: key 0 = space, key 1 = symbols, keys 2-9 = letters. */
    private static String[] charTables = new String[] {
        " .,'?!\"1-()@/:_ABCDEFGHIJKLMNOPQRSTUVWXYZ",
        " .,'?!\"1-()@/:_abcdefghijklmnopqrstuvwxyz",
        " .,'?!\"1-()@/:_\u0410\u0411\u0412\u0413\u0414\u0415\u0416\u0417\u0418\u0419\u041a\u041b\u041c\u041d\u041e\u041f\u0420\u0421\u0422\u0423\u0424\u0425\u0426\u0427\u0428\u0429\u042a\u042b\u042c\u042d\u042e\u042f",
        " .,'?!\"1-()@/:_\u0430\u0431\u0432\u0433\u0434\u0435\u0436\u0437\u0438\u0439\u043a\u043b\u043c\u043d\u043e\u043f\u0440\u0441\u0442\u0443\u0444\u0445\u0446\u0447\u0448\u0449\u044a\u044b\u044c\u044d\u044e\u044f",
        " .,1:;!?-+=/*_()<>#$%'\"@",
        "0123456789"
    }; 
    
    /* Character offsets into charTables for each digit key (0-9) in each mode. */
    private static int[][] charOffsets = null;
    
    /* User-defined mode order. null = default (0,1,2,3,4,5). */
    private int[] modeOrder = null;
    
    private int mode = 1; // 0=ABC, 1=abc, 2=АБВ, 3=абв, 4=@$#, 5=123
    
    /* Mode display names: ABC, abc, АБВ, абв, @$#, 123. */
    public static String[] modeLabels = new String[] {
        "ABC", "abc",
        "\u0410\u0411\u0412", "\u0430\u0431\u0432",
        "@$#",
        "123"
    };
    
    /* Listener receiving committed and preview character callbacks. */
    private final KeypadListener listener;
    
    private int holdTime = 0; // accumulated tick time since the last press
    private boolean keyDown = false;
    private int pendingKey = -1;
    private int pressCount = 0;
    private int outputChar = -1;
    private boolean committed = false;
    
    public final synchronized boolean isIdle() {
        return pendingKey == -1;
    }
    
    public final synchronized void commitIfPending() {
        if (!isIdle()) {
            commitChar();
        }
    }
    static {
        /* Running sums of charWidths give each key's start in its table. */
        charOffsets = new int[charWidths.length][charWidths[0].length];
        for (int r = 0; r < charOffsets.length; ++r) {
            int acc = 0;
            for (int c = 0; c < charOffsets[r].length; ++c) {
                charOffsets[r][c] = acc;
                acc = acc + charWidths[r][c];
            }
        }
    }
    
    public MultiTapKeypad(KeypadListener border) {
        listener = border;
    }
    
    /* Returns number of press states for given digit key. */
    private int cycleLength(int digit) {
        int length = 1;
        if (!isDigit(digit) || mode == 5) { 
            return length;
        }
        int next = 1 + ((digit >= 57 ?
            charTables[this.mode].length() - 1 :
                charOffsets[this.mode][digit - 48 + 1] - 1) -
                this.getCharOffset(digit) + 1);
        length = next;
        if (digit == 49) {
            --length;
        }
        return length;
    }
    
    public static final boolean isDigit(int digit) {
        if (digit >= 48 && digit <= 57) {
            return true;
        }
        return false;
    }
    
    /* Checks if char can be typed with multi-tap. */
    public static final boolean isPrintable(int keyCode) {
        if (keyCode >= 32 && keyCode <= 126 ||
            keyCode >= 1040 && keyCode <= 1103 ||
            keyCode == 1105 || keyCode == 1025)
        {
            return true;
        }
        return false;
    }
    
    /* Character offset for a digit key in the current mode's charTable. */
    private int getCharOffset(int digit) {
        return charOffsets[mode][digit - 48];
    }
    
    /* Computes outputChar from pendingKey and pressCount. */
    private void updateOutputChar() {
        int ch = -1;
        if (pendingKey != -1 && pressCount > 0) {
            int numStates = cycleLength(pendingKey);
            int index = (pressCount - 1) % numStates;
            if (!isDigit(pendingKey) || index >= numStates - 1 &&
                pendingKey != 49)
            {
                ch = pendingKey;
            }
            else {
                int pos = getCharOffset(pendingKey) + index;
                ch = charTables[mode].charAt(pos);
            }
        }
        outputChar = ch;
    }
    
    public final synchronized void onKeyPress(int keyCode, boolean isDown) {
        if (isDown && (keyCode != pendingKey || !committed)) {
            /* Commit previous char if another key is pressed or the key does not cycle. */
            if (pendingKey != -1) {
                if (keyCode != pendingKey || (keyCode < 48 || keyCode > 57)
                        && keyCode != 35 && keyCode != 42 ||
                        cycleLength(keyCode) < 2) {
                    commitChar();
                }
            }
            pendingKey = keyCode;
            pressCount++;
            updateOutputChar();
            if (this.listener != null) {
                listener.onCharInput(outputChar, false);
            }
        }
        if (!committed) {
            holdTime = 0;
        }
        keyDown = isDown;
    }
    
    /* Commits current char, resets state and notifies the listener. */
    private void commitChar() {
        committed = false;
        updateOutputChar();
        clear();
        if (this.listener != null) {
            listener.onCharInput(outputChar, true);
        }
    }
    
    public final synchronized void onTick(int deltaMs) {
        if (!isIdle()) {
            holdTime += deltaMs;
            if (holdTime > 800) {
                if (keyDown && !committed) {
                    holdTime = 0;
                    committed = true;
                    /* Holding a key selects its last state, the digit itself. */
                    pressCount = cycleLength(pendingKey);
                    /* Key 1 selects the '1' inside its symbol list. */
                    if (pendingKey == 49) {
                        int off = getCharOffset(49);
                        pressCount =
                                charTables[mode].indexOf(49, off) - off + 1;
                    }
                    updateOutputChar();
                    if (this.listener != null) {
                        listener.onCharInput(outputChar, false);
                    }
                } else {
                    commitChar();
                }
            }
        }
    }
    
    /** Reset state. */
    private synchronized void clear() {
        pendingKey = -1;
        pressCount = 0;
        keyDown = false;
        holdTime = 0;
    }
    
    /** Cycle to next mode in modeOrder. */
    public final void nextMode() {
        if (modeOrder != null && modeOrder.length > 0) {
            int idx = -1;
            int i = 0;
            for (int size = modeOrder.length; i < size; ++i) {
                if (modeOrder[i] == mode) {
                    idx = i;
                    break;
                }
            }
            setMode(modeOrder[(idx + 1) % modeOrder.length]);
        } else {
            if (++mode >= 6) {
                mode = 0;
            }
        }
    }
    
    /** Set custom mode order. Ensures current mode is valid. */
    public final void setModeOrder(int[] order) {
        modeOrder = order;
        if (modeOrder != null && modeOrder.length > 0) {
            boolean valid = false;
            for (int i = 0; i < modeOrder.length && !valid; ++i)
                if (modeOrder[i] == mode) valid = true;
            if (!valid)
                setMode(modeOrder[0]);
        }
    }
    
    public final int getMode() { return mode; }
    /* Prevent invalid mode values. */
    public final void setMode(int m) {
        if (m >= 0 & m < 6) {
            mode = m;
        }
    }
    
    /* Display label for current mode. */
    public final String getModeLabel() {
        return modeLabels[mode];
    }
}
