package zml.lib.serialization;

/**
 * Fixed Kryo registration id of one class, and whether that class is versioned.
 * Instances are handed out by KryoIdRegistry only.
 * <p>
 * Usage:
 * 
 * <pre>
 *     KryoId kryoId = KryoIdRegistry.getIdForClass(MyClass.class);
 *     kryo.register(MyClass.class, kryoId.getId());
 * </pre>
 */
public class KryoId {

    private final int id;  // Registration id passed to Kryo
    private final boolean versioned;  // Whether the class is registered with a VersionFieldSerializer

    private KryoId(int id, boolean versioned) {
        this.id = id;
        this.versioned = versioned;
    }

    /**
     * Creates the KryoId for one registry entry.
     *
     * @param id        Registration id of the class.
     * @param versioned Boolean indicating whether the class is versioned.
     * @return KryoId holding both values.
     */
    public static KryoId getInstance(int id, boolean versioned) {
        return new KryoId(id, versioned);
    }

    /**
     * @return Registration id of the class.
     */
    public int getId() {
        return id;
    }

    /**
     * @return true if the class is versioned.
     */
    public boolean getVersioned() {
        return versioned;
    }
}
