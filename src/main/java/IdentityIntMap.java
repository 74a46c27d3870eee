/*
 * Holds a static table in which each int from 0 to 57 maps to an equal Integer, so getIdentity(k)
 * returns k for those keys. registerIdentities fills the table and getIdentity reads it back. The
 * table is shared by the whole class, and registration must run before any lookup.
 */
import java.util.Hashtable;

/** Identity int map. Maps int keys to themselves (identity). */
public final class IdentityIntMap
{
    /**
     * Class-wide Hashtable keyed by boxed ints; Hashtable methods are synchronized, so calls from
     * different threads do not corrupt it.
     */
    private static Hashtable idMap = new Hashtable();

    /**
     * Registers identity mappings for indices 0..57.
     */
    public static void registerIdentities()
    {
        // Each put stores an equal key and value. Running the method again replaces every entry
        // with an equal one, leaving the table unchanged.
        idMap.put(new Integer(0), new Integer(0));
        idMap.put(new Integer(1), new Integer(1));
        idMap.put(new Integer(2), new Integer(2));
        idMap.put(new Integer(3), new Integer(3));
        idMap.put(new Integer(4), new Integer(4));
        idMap.put(new Integer(5), new Integer(5));
        idMap.put(new Integer(6), new Integer(6));
        idMap.put(new Integer(7), new Integer(7));
        idMap.put(new Integer(8), new Integer(8));
        idMap.put(new Integer(9), new Integer(9));
        idMap.put(new Integer(10), new Integer(10));
        idMap.put(new Integer(11), new Integer(11));
        idMap.put(new Integer(12), new Integer(12));
        idMap.put(new Integer(13), new Integer(13));
        idMap.put(new Integer(14), new Integer(14));
        idMap.put(new Integer(15), new Integer(15));
        idMap.put(new Integer(16), new Integer(16));
        idMap.put(new Integer(17), new Integer(17));
        idMap.put(new Integer(18), new Integer(18));
        idMap.put(new Integer(19), new Integer(19));
        idMap.put(new Integer(20), new Integer(20));
        idMap.put(new Integer(21), new Integer(21));
        idMap.put(new Integer(22), new Integer(22));
        idMap.put(new Integer(23), new Integer(23));
        idMap.put(new Integer(24), new Integer(24));
        idMap.put(new Integer(25), new Integer(25));
        idMap.put(new Integer(26), new Integer(26));
        idMap.put(new Integer(27), new Integer(27));
        idMap.put(new Integer(28), new Integer(28));
        idMap.put(new Integer(29), new Integer(29));
        idMap.put(new Integer(30), new Integer(30));
        idMap.put(new Integer(31), new Integer(31));
        idMap.put(new Integer(32), new Integer(32));
        idMap.put(new Integer(33), new Integer(33));
        idMap.put(new Integer(34), new Integer(34));
        idMap.put(new Integer(35), new Integer(35));
        idMap.put(new Integer(36), new Integer(36));
        idMap.put(new Integer(37), new Integer(37));
        idMap.put(new Integer(38), new Integer(38));
        idMap.put(new Integer(39), new Integer(39));
        idMap.put(new Integer(40), new Integer(40));
        idMap.put(new Integer(41), new Integer(41));
        idMap.put(new Integer(42), new Integer(42));
        idMap.put(new Integer(43), new Integer(43));
        idMap.put(new Integer(44), new Integer(44));
        idMap.put(new Integer(45), new Integer(45));
        idMap.put(new Integer(46), new Integer(46));
        idMap.put(new Integer(47), new Integer(47));
        idMap.put(new Integer(48), new Integer(48));
        idMap.put(new Integer(49), new Integer(49));
        idMap.put(new Integer(50), new Integer(50));
        idMap.put(new Integer(51), new Integer(51));
        idMap.put(new Integer(52), new Integer(52));
        idMap.put(new Integer(53), new Integer(53));
        idMap.put(new Integer(54), new Integer(54));
        idMap.put(new Integer(55), new Integer(55));
        idMap.put(new Integer(56), new Integer(56));
        // The last key is 57, so the table holds 58 entries after one call.
        idMap.put(new Integer(57), new Integer(57));
    }

    /**
     * Returns the identity-mapped value for the given key.
     *
     * @param key integer key
     * @return mapped value
     */
    public static int getIdentity(int key)
    {
        // A new Integer with the same value finds the entry because Integer equality and hashing
        // go by value; for example, getIdentity(12) returns 12. A key outside 0 to 57, or any key
        // before registration, makes get return null, and intValue on null throws
        // NullPointerException.
        return ((Integer) idMap.get(new Integer(key))).intValue();
    }
}
