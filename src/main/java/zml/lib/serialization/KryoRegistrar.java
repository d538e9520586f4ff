/*
 * Registers classes with a Kryo instance under ids from KryoIdRegistry, requiring that a class is
 * versioned exactly when its name falls under a whitelisted package prefix, with enums exempt.
 * Implementors list their classes in registerClasses and call register for each one.
 */
package zml.lib.serialization;

import com.esotericsoftware.kryo.kryo5.Kryo;
import com.esotericsoftware.kryo.kryo5.Serializer;
import com.esotericsoftware.kryo.kryo5.serializers.VersionFieldSerializer;

import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;

public interface KryoRegistrar {

	final static Logger LOGGER = Logger.getLogger(KryoRegistrar.class.getName());

	/**
	 * Matched with startsWith on the fully qualified name, so "zml.lib.Foo" matches "zml.lib."
	 * while an array name such as "[Lzml.lib.Foo;" never matches.
	 */
	final static String WHITELISTED_VERSIONED_PACKAGES[] = { "zml.lib.", "causalai.",
			"com.zlabs.ml.uebacloud.models.", "dsml.", "com.zlabs.ml.statsml.AnomalyDetection." };

	public void registerClasses(Kryo kryo) throws ClassNotFoundException;

	public default void register(Class clazz, Kryo kryo) {
		// A null serializer selects the default serializer of whichever branch the id's versioned
		// flag picks.
		register(clazz, kryo, null);
	}

	public default void register(Class clazz, Kryo kryo, Serializer serializer) {
		KryoId id = KryoIdRegistry.getIdForClass(clazz);

		if (id.getVersioned()) {

			if (clazz.isEnum())
				throw new IllegalArgumentException(clazz + " can't be versioned, as it is an enum");

			if (clazz.isArray())
				throw new IllegalArgumentException(clazz + " can't be versioned, as it is an array");

			// Enums and arrays are already rejected above, so only plain classes from whitelisted
			// packages reach registration here.
			if (Stream.of(WHITELISTED_VERSIONED_PACKAGES).noneMatch(clazz.getName()::startsWith))
				throw new IllegalArgumentException(
						clazz + " can't be versioned, as it is not from a whitelisted package for versioning");

			if (serializer == null)
				kryo.register(clazz, new VersionFieldSerializer(kryo, clazz), id.getId());
			else
				kryo.register(clazz, serializer, id.getId());

			LOGGER.log(Level.FINE, "Registered type: {0} as versioned field with id: {1}",
					new Object[] { clazz, id.getId() });
		} else {

			// Whitelisted enums may stay unversioned; any other whitelisted class reaching this
			// branch has an id without the versioned flag and is rejected.
			if (Stream.of(WHITELISTED_VERSIONED_PACKAGES).anyMatch(clazz.getName()::startsWith) && !clazz.isEnum())
				throw new IllegalArgumentException(
						clazz + " should be versioned, as it is not a third party class/ enum");

			if (serializer == null)
				kryo.register(clazz, id.getId());
			else
				kryo.register(clazz, serializer, id.getId());

			LOGGER.log(Level.FINE, "Registered type: {0} as non-versioned field with id: {1}",
					new Object[] { clazz, id.getId() });
		}

	}

}
