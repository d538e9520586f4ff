/*
 * Tests the default register methods of KryoRegistrar through a small registrar that adds HashMap,
 * double[] and Pair. A fresh Kryo is set up for each use, and round trips write with one instance
 * and read with another, so they pass only when both give each class the same fixed id from
 * KryoIdRegistry. Other tests check that a serializer passed in is kept, that versioned classes
 * get a VersionFieldSerializer, and that versioning rules refuse a versioned enum and an
 * unversioned whitelisted class.
 */
package zml.lib.serialization;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.jupiter.api.Test;

import com.esotericsoftware.kryo.kryo5.Kryo;
import com.esotericsoftware.kryo.kryo5.Serializer;
import com.esotericsoftware.kryo.kryo5.io.Input;
import com.esotericsoftware.kryo.kryo5.io.Output;
import com.esotericsoftware.kryo.kryo5.serializers.CollectionSerializer;
import com.esotericsoftware.kryo.kryo5.serializers.DefaultSerializers.EnumSerializer;
import com.esotericsoftware.kryo.kryo5.serializers.FieldSerializer;
import com.esotericsoftware.kryo.kryo5.serializers.VersionFieldSerializer;

import zml.lib.anomalydetection.ema.ModelFlag;
import zml.lib.learning.decisiontree.TargetType;
import zml.lib.tuples.Pair;
import zml.lib.tuples.Triplet;

class KryoRegistrarTest {

    /** The caller's part: registers the classes its objects are made of. */
    private static class PairRegistrar implements KryoRegistrar {

        @Override
        public void registerClasses(Kryo kryo) {
            register(HashMap.class, kryo);
            register(double[].class, kryo);
            register(Pair.class, kryo);
        }
    }

    private static final KryoRegistrar REGISTRAR = new PairRegistrar();

    /**
     * Each call builds a new Kryo, so no test sees registrations made by another.
     */
    private static Kryo kryo() throws ClassNotFoundException {
        Kryo kryo = new Kryo();
        REGISTRAR.registerClasses(kryo);
        return kryo;
    }

    /** Writes with one Kryo instance and reads back with another one set up alike. */
    private static Object roundTrip(Object object) throws ClassNotFoundException {
        // Starts at 256 bytes; a maximum of -1 lets Kryo grow the buffer without limit.
        Output output = new Output(256, -1);
        kryo().writeClassAndObject(output, object);
        // Reading with a second instance only works because both were registered alike.
        return kryo().readClassAndObject(new Input(output.toBytes()));
    }

    @Test
    void plainClassIsRegisteredUnderItsFixedIdAndReadsBackElsewhere() throws ClassNotFoundException {
        Kryo kryo = kryo();
        // Ids come from the registry, not call order: HashMap, registered first, gets 9 and
        // double[] gets 15.
        assertEquals(9, kryo.getRegistration(HashMap.class).getId());
        assertEquals(15, kryo.getRegistration(double[].class).getId());

        HashMap<String, Double> map = new HashMap<>();
        map.put("mean", 2.5);
        assertEquals(map, roundTrip(map));
    }

    @Test
    void givenSerializerIsUsedForPlainAndVersionedClasses() throws ClassNotFoundException {
        Kryo kryo = new Kryo();
        Serializer<?> listSerializer = new CollectionSerializer<ArrayList<?>>();
        // A FieldSerializer is given for versioned Pair, to show that a passed serializer
        // overrides the VersionFieldSerializer the two-argument register would choose.
        Serializer<?> pairSerializer = new FieldSerializer<>(kryo, Pair.class);
        REGISTRAR.register(ArrayList.class, kryo, listSerializer);
        REGISTRAR.register(Pair.class, kryo, pairSerializer);

        assertSame(listSerializer, kryo.getRegistration(ArrayList.class).getSerializer());
        // ArrayList is not added by PairRegistrar, yet still gets its registry id here.
        assertEquals(KryoIdRegistry.getIdForClass(ArrayList.class).getId(), kryo.getRegistration(ArrayList.class).getId());
        assertSame(pairSerializer, kryo.getRegistration(Pair.class).getSerializer());
        assertEquals(KryoIdRegistry.getIdForClass(Pair.class).getId(), kryo.getRegistration(Pair.class).getId());
    }

    @Test
    void versionedClassGetsVersionFieldSerializerAndReadsBackElsewhere() throws ClassNotFoundException {
        Kryo kryo = kryo();
        // The registry's versioned flag for Pair decides that a VersionFieldSerializer is used.
        assertInstanceOf(VersionFieldSerializer.class, kryo.getRegistration(Pair.class).getSerializer());
        assertEquals(KryoIdRegistry.getIdForClass(Pair.class).getId(), kryo.getRegistration(Pair.class).getId());

        Pair pair = new Pair();
        pair.first = "latency";
        pair.second = new double[] { 1.5, 4.0 };
        // The round trip also needs double[] registered, since Kryo by default refuses
        // unregistered classes met in fields.
        Pair read = (Pair) roundTrip(pair);
        assertEquals("latency", read.first);
        assertArrayEquals(pair.second, read.second);
    }

    @Test
    void versioningRulesRefuseVersionedEnumsAndUnversionedWhitelistedClasses() {
        Kryo kryo = new Kryo();
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> REGISTRAR.register(Triplet.class, kryo));
        // Class.toString gives "class zml.lib.tuples.Triplet", so the message reads "class
        // zml.lib.tuples.Triplet can't be versioned, as it is an enum".
        assertEquals(Triplet.class + " can't be versioned, as it is an enum", e.getMessage());

        // TargetType is a plain class listed unversioned, which the rules refuse.
        e = assertThrows(IllegalArgumentException.class, () -> REGISTRAR.register(TargetType.class, kryo));
        assertEquals(TargetType.class + " should be versioned, as it is not a third party class/ enum", e.getMessage());

        // An enum listed unversioned passes and gets Kryo's EnumSerializer under its registry id.
        REGISTRAR.register(ModelFlag.class, kryo);
        assertInstanceOf(EnumSerializer.class, kryo.getRegistration(ModelFlag.class).getSerializer());
        assertEquals(KryoIdRegistry.getIdForClass(ModelFlag.class).getId(), kryo.getRegistration(ModelFlag.class).getId());
    }
}
