/*
 * Holds one unit's state as public fields that other code reads and writes directly; the
 * constructor only sets starting values.
 */
import java.util.Vector;

public final class UnitState {

    public byte kind;
    public byte level;
    public byte facing;
    public byte team;
    public short x;
    public short y;
    public int[] slotIds = new int[10];
    public short width;
    public byte frame;
    public short left;
    public short top;
    public short right;
    public short bottom;
    public Vector items = new Vector();
    public Slot primarySlot;
    public Slot secondarySlot;
    public byte[] slotStates = new byte[8];
    public byte mode;
    public byte phase;
    public byte timer;
    /**
     * target starts at -1 rather than the default 0.
     */
    public byte target = -1;

    public UnitState() {
        // Counts i from 7 down to 0, setting all 8 slotStates to -1; slotIds stay at 0.
        for (int i = 8; --i >= 0;) {
            slotStates[i] = -1;
        }

    }

}
