package com.zlabs.ml.uebacloud.models;

import com.esotericsoftware.kryo.kryo5.Kryo;
import com.esotericsoftware.kryo.kryo5.io.Input;
import com.esotericsoftware.kryo.kryo5.io.Output;

import java.util.Arrays;
import java.util.HashMap;

import zml.lib.serialization.KryoRegistrar;

/**
 * The caller's part: a model class under a name the registry lists as versioned, a registrar that
 * registers it with the JDK types of its fields, and two Kryo instances set up alike by it.
 */
public class StatsExample {

    public static void main(String[] args) throws ClassNotFoundException {
        KryoRegistrar registrar = new StatsRegistrar();
        Kryo writer = new Kryo();
        Kryo reader = new Kryo();
        registrar.registerClasses(writer);
        registrar.registerClasses(reader);

        Stats stats = new Stats();
        stats.count = 3;
        stats.values = new double[] { 1.5, 2.5, 4.0 };
        stats.means.put("latency", 2.666);

        Output output = new Output(1024, -1);
        writer.writeClassAndObject(output, stats);
        Stats read = (Stats) reader.readClassAndObject(new Input(output.toBytes()));

        System.out.println("read back: count=" + read.count + " values=" + Arrays.toString(read.values)
                + " means=" + read.means);
        for (Class<?> clazz : new Class<?>[] { Stats.class, HashMap.class, double[].class })
            System.out.println(clazz.getName() + " id=" + reader.getRegistration(clazz).getId()
                    + " serializer=" + reader.getRegistration(clazz).getSerializer().getClass().getSimpleName());
    }
}

/**
 * Model class of the caller; its full name is listed in the registry as versioned.
 */
public class Stats {
    long count;
    double[] values;
    HashMap<String, Double> means = new HashMap<>();
}

class StatsRegistrar implements KryoRegistrar {

    @Override
    public void registerClasses(Kryo kryo) {
        register(HashMap.class, kryo);
        register(double[].class, kryo);
        register(Stats.class, kryo);
    }
}
