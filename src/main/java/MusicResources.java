import java.util.Hashtable;

/** Music resource registry. Maps resource ID to file path.
 *  Paths starting with "_" are placed under the resource root. */
public final class MusicResources
{
    /**
     * Public and mutable, so other classes can add or replace entries.
     */
    public static Hashtable musicPaths = new Hashtable();

    /**
     * Registers all music resources into the lookup table.
     */
    public static void registerMusic()
    {
        musicPaths.put(new Integer(2130706432), "joyco.mid");
        musicPaths.put(new Integer(2130706437), "menu.mid");
        musicPaths.put(new Integer(2130706448), "intro.mid");
        musicPaths.put(new Integer(2130706464), "fase1.mid");
        musicPaths.put(new Integer(2130706480), "fase2.mid");
        musicPaths.put(new Integer(2130706482), "fase3.mid");
        musicPaths.put(new Integer(2130706484), "fase4.mid");
    }

    /**
     * Returns the file path for the given music resource ID.
     *
     * @param id resource identifier
     * @return path string, prefixed with "/" for absolute lookup
     */
    public static String getMusicPath(int id)
    {
        String path;
        // An unregistered ID throws NullPointerException at startsWith instead of returning null.
        // For example, "menu.mid" resolves to "/menu.mid".
        path = (String) musicPaths.get(new Integer(id));
        if(path.startsWith("_"))
        {
            path = new StringBuffer().append(GameCore.resourceRoot.getText()).append("/").append(path).toString();
        }
        return new StringBuffer().append("/").append(path).toString();
    }
}
