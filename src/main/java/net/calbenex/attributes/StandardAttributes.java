package net.calbenex.attributes;

import java.util.List;

import net.calbenex.Rational;
import net.calbenex.color.Chromaticities;
import net.calbenex.image.EnvMap;
import net.calbenex.image.Header;
import net.calbenex.image.KeyCode;
import net.calbenex.image.TimeCode;
import net.calbenex.math.M44f;
import net.calbenex.math.V2f;

public class StandardAttributes
{
	//
	// Each standard attribute has an associated method which tests
	// whether the attribute is present in the header (hasXxx),
	// a method which retrieves the attribute's value (getXxx),
	// and a method which sets the attribute to a given value
	// (setXxx).
	//
	// "Xxx" corresponds to the attribute's typical name: the attribute
	// name with the first letter in upper case, for example "Owner"
	// for the "owner" attribute.
	//

	/// Check if the header contains an attribute whose name matches the
	/// given string.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \param name
	/// Name of an attribute.
	///
	/// \return
	/// True if the header contains an attribute of that name;
	/// false if not.
	///

	public static boolean hasAttribute(Header header, String name)
	{
		return header.findAttribute(name) != null;
	}

	///
	/// Insert a user-defined attribute in the header.
	/// (Predefined attributes have their own methods,
	/// see below.)
	///
	/// \param name
	/// Name of the user-defined attribute.
	///
	/// \param attribute
	/// The user-defined attribute to be added to the header.
	///

	public static void addAttribute(Header header, String name, Attribute attribute)
	{
		header.insert(name, attribute);
	}

	/// Test whether the header contains an ``chromaticities'' attribute.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \return
	/// True if the header contains an ``chromaticities'' attribute;
	/// false if not.
	///

	public static boolean hasChromaticities(Header header)
	{
		return hasAttribute(header, "chromaticities");
	}

	/// Access the value of the ``chromaticities'' attribute.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \return
	/// A reference to the ``chromaticities'' attribute's value,
	/// or null if the header does not contain a ``chromaticities''
	/// attribute.
	///

	public static Chromaticities getChromaticities(Header header)
	{
		Attribute<Chromaticities> chromAtt = (Attribute<Chromaticities>) header
				.findAttribute("chromaticities");

		if (chromAtt == null)
		{
			return null;
		}
		return chromAtt.getValue();
	}

	/// Add an ``chromaticities'' attribute to the header.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \ensuresf
	/// The header contains a (new) ``chromaticities'' attribute
	/// with the given value.
	///
	/// \param value
	/// The attribute's new value.
	///

	public static void setChromaticities(Header header, Chromaticities value)
	{
		header.insert("chromaticities", new ChromaticitiesAttribute(value));
	}

	/// Test whether the header contains an ``whiteLuminance'' attribute.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \return
	/// True if the header contains an ``whiteLuminance'' attribute;
	/// false if not.
	///

	public static boolean hasWhiteLuminance(Header header)
	{
		return hasAttribute(header, "whiteLuminance");
	}

	/// Access the value of the ``whiteLuminance'' attribute.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \return
	/// The ``whiteLuminance'' attribute's value,
	/// or 0 if the header does not contain a ``whiteLuminance''
	/// attribute.
	///

	public static float getWhiteLuminance(Header header)
	{
		Attribute<Float> att = (Attribute<Float>) header.findAttribute("whiteLuminance");

		if (att == null)
		{
			return 0;
		}
		return att.getValue();
	}

	/// Add an ``whiteLuminance'' attribute to the header.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \ensuresf
	/// The header contains a (new) ``whiteLuminance'' attribute
	/// with the given value.
	///
	/// \param value
	/// The attribute's new value.
	///

	public static void setWhiteLuminance(Header header, float value)
	{
		header.insert("whiteLuminance", new FloatAttribute(value));
	}

	/// Test whether the header contains an ``adoptedNeutral'' attribute.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \return
	/// True if the header contains an ``adoptedNeutral'' attribute;
	/// false if not.
	///

	public static boolean hasAdoptedNeutral(Header header)
	{
		return hasAttribute(header, "adoptedNeutral");
	}

	/// Access the value of the ``adoptedNeutral'' attribute.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \return
	/// A reference to the ``adoptedNeutral'' attribute's value,
	/// or null if the header does not contain an ``adoptedNeutral''
	/// attribute.
	///

	public static V2f getAdoptedNeutral(Header header)
	{
		Attribute<V2f> a = (Attribute<V2f>) header.findAttribute("adoptedNeutral");

		if (a == null)
		{
			return null;
		}
		return a.getValue();
	}

	/// Add an ``adoptedNeutral'' attribute to the header.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \ensuresf
	/// The header contains a (new) ``adoptedNeutral'' attribute
	/// with the given value.
	///
	/// \param value
	/// The attribute's new value.
	///

	public static void setAdoptedNeutral(Header header, V2f value)
	{
		header.insert("adoptedNeutral", new V2fAttribute(value));
	}

	/// Test whether the header contains an ``renderingTransform'' attribute.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \return
	/// True if the header contains an ``renderingTransform'' attribute;
	/// false if not.
	///

	public static boolean hasRenderingTransform(Header header)
	{
		return hasAttribute(header, "renderingTransform");
	}

	/// Access the value of the ``renderingTransform'' attribute.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \return
	/// A reference to the ``renderingTransform'' attribute's value,
	/// or an empty string if the header does not contain a
	/// ``renderingTransform'' attribute.
	///

	public static String getRenderingTransform(Header header)
	{
		Attribute<String> att = (Attribute<String>) header.findAttribute("renderingTransform");

		if (att == null)
		{
			return "";
		}
		return att.getValue();
	}

	/// Add an ``renderingTransform'' attribute to the header.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \ensuresf
	/// The header contains a (new) ``renderingTransform'' attribute
	/// with the given value.
	///
	/// \param value
	/// The attribute's new value.
	///

	public static void setRenderingTransform(Header header, String value)
	{
		header.insert("renderingTransform", new StringAttribute(value));
	}

	/// Test whether the header contains a ``lookModTransform''
	/// attribute.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \return
	/// True if the header contains a ``lookModTransform'' attribute;
	/// false if not.
	///

	public static boolean hasLookModTransform(Header header)
	{
		return hasAttribute(header, "lookModTransform");
	}

	/// Access the value of the ``lookModTransform'' attribute.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \return
	/// A reference to the ``lookModTransform'' attribute's value,
	/// or an empty string if the header does not contain a
	/// ``lookModTransform'' attribute.
	///

	public static String getLookModTransform(Header header)
	{
		Attribute<String> att = (Attribute<String>) header.findAttribute("lookModTransform");

		if (att == null)
		{
			return "";
		}
		return att.getValue();
	}

	/// Add a ``lookModTransform'' attribute to the header.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \ensuresf
	/// The header contains a (new) ``lookModTransform'' attribute
	/// with the given value.
	///
	/// \param value
	/// The attribute's new value.
	///

	public static void setLookModTransform(Header header, String value)
	{
		header.insert("lookModTransform", new StringAttribute(value));
	}

	/// Test whether the header contains an ``xDensity'' attribute.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \return
	/// True if the header contains an ``xDensity'' attribute;
	/// false if not.
	///

	public static boolean hasXDensity(Header header)
	{
		return hasAttribute(header, "xDensity");
	}

	/// Access the value of the ``xDensity'' attribute.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \return
	/// The ``xDensity'' attribute's value,
	/// or 0 if the header does not contain an ``xDensity''
	/// attribute.
	///

	public static float getXDensity(Header header)
	{
		Attribute<Float> att = (Attribute<Float>) header.findAttribute("xDensity");

		if (att == null)
		{
			return 0;
		}
		return att.getValue();
	}

	/// Add an ``xDensity'' attribute to the header.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \ensuresf
	/// The header contains a (new) ``xDensity'' attribute
	/// with the given value.
	///
	/// \param value
	/// The attribute's new value.
	///

	public static void setXDensity(Header header, float value)
	{
		header.insert("xDensity", new FloatAttribute(value));
	}

	/// Test whether the header contains an ``owner'' attribute.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \return
	/// True if the header contains an ``owner'' attribute; false if not.
	///

	public static boolean hasOwner(Header header)
	{
		return hasAttribute(header, "owner");
	}

	/// Access the value of the ``owner'' attribute.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \return
	/// A reference to the ``owner'' attribute's value,
	/// or an empty string if the header does not contain an ``owner''
	/// attribute.
	///

	public static String getOwner(Header header)
	{
		Attribute<String> att = (Attribute<String>) header.findAttribute("owner");

		if (att == null)
		{
			return "";
		}
		return att.getValue();
	}

	/// Add an ``owner'' attribute to the header.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \ensuresf
	/// The header contains a (new) ``owner'' attribute
	/// with the given value.
	///
	/// \param value
	/// The attribute's new value.
	///

	public static void setOwner(Header header, String value)
	{
		header.insert("owner", new StringAttribute(value));
	}

	/// Test whether the header contains a ``comments'' attribute.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \return
	/// True if the header contains a ``comments'' attribute;
	/// false if not.
	///

	public static boolean hasComments(Header header)
	{
		return hasAttribute(header, "comments");
	}

	/// Access the value of the ``comments'' attribute.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \return
	/// A reference to the ``comments'' attribute's value,
	/// or an empty string if the header does not contain a ``comments''
	/// attribute.
	///

	public static String getComments(Header header)
	{
		Attribute<String> att = (Attribute<String>) header.findAttribute("comments");

		if (att == null)
		{
			return "";
		}
		return att.getValue();
	}

	/// Add a ``comments'' attribute to the header.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \ensuresf
	/// The header contains a (new) ``comments'' attribute
	/// with the given value.
	///
	/// \param value
	/// The attribute's new value.
	///

	public static void setComments(Header header, String value)
	{
		header.insert("comments", new StringAttribute(value));
	}

	/// Test whether the header contains a ``capDate'' attribute.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \return
	/// True if the header contains a ``capDate'' attribute;
	/// false if not.
	///

	public static boolean hasCapDate(Header header)
	{
		return hasAttribute(header, "capDate");
	}

	/// Access the value of the ``capDate'' attribute.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \return
	/// A reference to the ``capDate'' attribute's value,
	/// or an empty string if the header does not contain a ``capDate''
	/// attribute.
	///

	public static String getCapDate(Header header)
	{
		Attribute<String> att = (Attribute<String>) header.findAttribute("capDate");

		if (att == null)
		{
			return "";
		}
		return att.getValue();
	}

	/// Add a ``capDate'' attribute to the header.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \ensuresf
	/// The header contains a (new) ``capDate'' attribute
	/// with the given value.
	///
	/// \param value
	/// The attribute's new value.
	///

	public static void setCapDate(Header header, String value)
	{
		header.insert("capDate", new StringAttribute(value));
	}

	/// Test whether the header contains a ``utcOffset'' attribute.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \return
	/// True if the header contains a ``utcOffset'' attribute;
	/// false if not.
	///

	public static boolean hasUtcOffset(Header header)
	{
		return hasAttribute(header, "utcOffset");
	}

	/// Access the value of the ``utcOffset'' attribute.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \return
	/// The ``utcOffset'' attribute's value,
	/// or 0 if the header does not contain a ``utcOffset''
	/// attribute.
	///

	public static float getUtcOffset(Header header)
	{
		Attribute<Float> att = (Attribute<Float>) header.findAttribute("utcOffset");

		if (att == null)
		{
			return 0;
		}
		return att.getValue();
	}

	/// Add a ``utcOffset'' attribute to the header.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \ensuresf
	/// The header contains a (new) ``utcOffset'' attribute
	/// with the given value.
	///
	/// \param value
	/// The attribute's new value.
	///

	public static void setUtcOffset(Header header, float value)
	{
		header.insert("utcOffset", new FloatAttribute(value));
	}

	/// Test whether the header contains a ``longitude'' attribute.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \return
	/// True if the header contains a ``longitude'' attribute;
	/// false if not.
	///

	public static boolean hasLongitude(Header header)
	{
		return hasAttribute(header, "longitude");
	}

	/// Access the value of the ``longitude'' attribute.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \return
	/// The ``longitude'' attribute's value,
	/// or 0 if the header does not contain a ``longitude''
	/// attribute.
	///

	public static float getLongitude(Header header)
	{
		Attribute<Float> att = (Attribute<Float>) header.findAttribute("longitude");

		if (att == null)
		{
			return 0;
		}
		return att.getValue();
	}

	/// Add a ``longitude'' attribute to the header.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \ensuresf
	/// The header contains a (new) ``longitude'' attribute
	/// with the given value.
	///
	/// \param value
	/// The attribute's new value.
	///

	public static void setLongitude(Header header, float value)
	{
		header.insert("longitude", new FloatAttribute(value));
	}

	/// Test whether the header contains a ``latitude'' attribute.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \return
	/// True if the header contains a ``latitude'' attribute;
	/// false if not.
	///

	public static boolean hasLatitude(Header header)
	{
		return hasAttribute(header, "latitude");
	}

	/// Access the value of the ``latitude'' attribute.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \return
	/// The ``latitude'' attribute's value,
	/// or 0 if the header does not contain a ``latitude''
	/// attribute.
	///

	public static float getLatitude(Header header)
	{
		Attribute<Float> att = (Attribute<Float>) header.findAttribute("latitude");

		if (att == null)
		{
			return 0;
		}
		return att.getValue();
	}

	/// Add a ``latitude'' attribute to the header.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \ensuresf
	/// The header contains a (new) ``latitude'' attribute
	/// with the given value.
	///
	/// \param value
	/// The attribute's new value.
	///

	public static void setLatitude(Header header, float value)
	{
		header.insert("latitude", new FloatAttribute(value));
	}

	/// Test whether the header contains an ``altitude''
	/// attribute.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \return
	/// True if the header contains an ``altitude'' attribute;
	/// false if not.
	///

	public static boolean hasAltitude(Header header)
	{
		return hasAttribute(header, "altitude");
	}

	/// Access the value of the ``altitude'' attribute.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \return
	/// The ``altitude'' attribute's value,
	/// or 0 if the header does not contain an ``altitude''
	/// attribute.
	///

	public static float getAltitude(Header header)
	{
		Attribute<Float> att = (Attribute<Float>) header.findAttribute("altitude");

		if (att == null)
		{
			return 0;
		}
		return att.getValue();
	}

	/// Add an ``altitude'' attribute to the header.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \ensuresf
	/// The header contains a (new) ``altitude'' attribute
	/// with the given value.
	///
	/// \param value
	/// The attribute's new value.
	///

	public static void setAltitude(Header header, float value)
	{
		header.insert("altitude", new FloatAttribute(value));
	}

	/// Test whether the header contains a ``focus'' attribute.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \return
	/// True if the header contains a ``focus'' attribute;
	/// false if not.
	///

	public static boolean hasFocus(Header header)
	{
		return hasAttribute(header, "focus");
	}

	/// Access the value of the ``focus'' attribute.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \return
	/// The ``focus'' attribute's value,
	/// or 0 if the header does not contain a ``focus''
	/// attribute.
	///

	public static float getFocus(Header header)
	{
		Attribute<Float> att = (Attribute<Float>) header.findAttribute("focus");

		if (att == null)
		{
			return 0;
		}
		return att.getValue();
	}

	/// Add a ``focus'' attribute to the header.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \ensuresf
	/// The header contains a (new) ``focus'' attribute
	/// with the given value.
	///
	/// \param value
	/// The attribute's new value.
	///

	public static void setFocus(Header header, float value)
	{
		header.insert("focus", new FloatAttribute(value));
	}

	/// Test whether the header contains an "expTime"
	/// attribute.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \return
	/// True if the header contains an "expTime" attribute;
	/// false if not.
	///

	public static boolean hasExpTime(Header header)
	{
		return hasAttribute(header, "expTime");
	}

	/// Access the value of the "expTime" attribute.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \return
	/// The "expTime" attribute's value,
	/// or 0 if the header does not contain an "expTime"
	/// attribute.
	///

	public static float getExpTime(Header header)
	{
		Attribute<Float> att = (Attribute<Float>) header.findAttribute("expTime");

		if (att == null)
		{
			return 0;
		}
		return att.getValue();
	}

	/// Add an "expTime" attribute to the header.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \ensuresf
	/// The header contains a (new) "expTime" attribute
	/// with the given value.
	///
	/// \param value
	/// The attribute's new value.
	///

	public static void setExpTime(Header header, float value)
	{
		header.insert("expTime", new FloatAttribute(value));
	}

	/// Test whether the header contains an ``aperture''
	/// attribute.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \return
	/// True if the header contains an ``aperture'' attribute;
	/// false if not.
	///

	public static boolean hasAperture(Header header)
	{
		return hasAttribute(header, "aperture");
	}

	/// Access the value of the ``aperture'' attribute.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \return
	/// The ``aperture'' attribute's value,
	/// or 0 if the header does not contain an ``aperture''
	/// attribute.
	///

	public static float getAperture(Header header)
	{
		Attribute<Float> att = (Attribute<Float>) header.findAttribute("aperture");

		if (att == null)
		{
			return 0;
		}
		return att.getValue();
	}

	/// Add an ``aperture'' attribute to the header.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \ensuresf
	/// The header contains a (new) ``aperture'' attribute
	/// with the given value.
	///
	/// \param value
	/// The attribute's new value.
	///

	public static void setAperture(Header header, float value)
	{
		header.insert("aperture", new FloatAttribute(value));
	}

	/// Test whether the header contains a ``isoSpeed'' attribute.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \return
	/// True if the header contains a ``isoSpeed'' attribute;
	/// false if not.
	///

	public static boolean hasIsoSpeed(Header header)
	{
		return hasAttribute(header, "isoSpeed");
	}

	/// Access the value of the ``isoSpeed'' attribute.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \return
	/// The ``isoSpeed'' attribute's value,
	/// or 0 if the header does not contain a ``isoSpeed''
	/// attribute.
	///

	public static float getIsoSpeed(Header header)
	{
		Attribute<Float> att = (Attribute<Float>) header.findAttribute("isoSpeed");

		if (att == null)
		{
			return 0;
		}
		return att.getValue();
	}

	/// Add a ``isoSpeed'' attribute to the header.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \ensuresf
	/// The header contains a (new) ``isoSpeed'' attribute
	/// with the given value.
	///
	/// \param value
	/// The attribute's new value.
	///

	public static void setIsoSpeed(Header header, float value)
	{
		header.insert("isoSpeed", new FloatAttribute(value));
	}

	/// Test whether the header contains an ``envmap''
	/// attribute.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \return
	/// True if the header contains an ``envmap'' attribute;
	/// false if not.
	///

	public static boolean hasEnvmap(Header header)
	{
		return hasAttribute(header, "envmap");
	}

	/// Access the value of the ``envmap'' attribute.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \return
	/// A reference to the ``envmap'' attribute's value,
	/// or null if the header does not contain an ``envmap''
	/// attribute.
	///

	public static EnvMap getEnvmap(Header header)
	{
		Attribute<EnvMap> em = (Attribute<EnvMap>) header.findAttribute("envmap");

		if (em == null)
		{
			return null;
		}
		return em.getValue();
	}

	/// Add an ``envmap'' attribute to the header.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \ensuresf
	/// The header contains a (new) ``envmap'' attribute
	/// with the given value.
	///
	/// \param value
	/// The attribute's new value.
	///

	public static void setEnvmap(Header header, EnvMap value)
	{
		header.insert("envmap", new EnvmapAttribute(value));
	}

	/// Test whether the header contains a ``keyCode''
	/// attribute.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \return
	/// True if the header contains a ``keyCode'' attribute;
	/// false if not.
	///

	public static boolean hasKeyCode(Header header)
	{
		return hasAttribute(header, "keyCode");
	}

	/// Access the value of the ``keyCode'' attribute.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \return
	/// A reference to the ``keyCode'' attribute's value,
	/// or null if the header does not contain a ``keyCode''
	/// attribute.
	///

	public static KeyCode getKeyCode(Header header)
	{
		Attribute<KeyCode> kc = (Attribute<KeyCode>) header.findAttribute("keyCode");

		if (kc == null)
		{
			return null;
		}
		return kc.getValue();
	}

	/// Add a ``keyCode'' attribute to the header.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \ensuresf
	/// The header contains a (new) ``keyCode'' attribute
	/// with the given value.
	///
	/// \param value
	/// The attribute's new value.
	///

	public static void setKeyCode(Header header, KeyCode value)
	{
		header.insert("keyCode", new KeyCodeAttribute(value));
	}

	/// Test whether the header contains a ``timeCode''
	/// attribute.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \return
	/// True if the header contains a ``timeCode'' attribute;
	/// false if not.
	///

	public static boolean hasTimeCode(Header header)
	{
		return hasAttribute(header, "timeCode");
	}

	/// Access the value of the ``timeCode'' attribute.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \return
	/// A reference to the ``timeCode'' attribute's value,
	/// or null if the header does not contain a ``timeCode''
	/// attribute.
	///

	public static TimeCode getTimeCode(Header header)
	{
		Attribute<TimeCode> tc = (Attribute<TimeCode>) header.findAttribute("timeCode");

		if (tc == null)
		{
			return null;
		}

		return tc.getValue();
	}

	/// Add a ``timeCode'' attribute to the header.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \ensuresf
	/// The header contains a (new) ``timeCode'' attribute
	/// with the given value.
	///
	/// \param value
	/// The attribute's new value.
	///

	public static void setTimeCode(Header header, TimeCode value)
	{
		header.insert("timeCode", new TimeCodeAttribute(value));
	}

	/// Test whether the header contains a ``wrapmodes'' attribute.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \return
	/// True if the header contains a ``wrapmodes'' attribute;
	/// false if not.
	///

	public static boolean hasWrapmodes(Header header)
	{
		return hasAttribute(header, "wrapmodes");
	}

	/// Access the value of the ``wrapmodes'' attribute.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \return
	/// If the header contains a ``wrapmodes'' attribute,
	/// the attribute's value;
	/// otherwise, a string containing the value
	/// "black"
	///

	public static String getWrapmodes(Header header)
	{
		Attribute<String> att = (Attribute<String>) header.findAttribute("wrapmodes");

		if (att == null)
		{
			return "black";
		}
		return att.getValue();
	}

	/// Add a ``wrapmodes'' attribute to the header.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \ensuresf
	/// The header contains a (new) ``wrapmodes'' attribute
	/// with the given value.
	///
	/// \param value
	/// The attribute's new value.
	///

	public static void setWrapmodes(Header header, String value)
	{
		header.insert("wrapmodes", new StringAttribute(value));
	}

	/// Test whether the header contains a ``framesPerSecond'' attribute
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \return
	/// True if the header contains a ``framesPerSecond'' attribute
	/// false if not.
	///

	public static boolean hasFramesPerSecond(Header header)
	{
		return hasAttribute(header, "framesPerSecond");
	}

	/// Access the value of the ``framesPerSecond'' attribute.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \return
	/// A reference to the ``framesPerSecond'' attribute's value, or null
	/// if the header does not contain a ``framesPerSecond'' attribute.
	///

	public static Rational getFramesPerSecond(Header header)
	{
		Attribute<Rational> att = (Attribute<Rational>) header
				.findAttribute("framesPerSecond");

		if (att == null)
		{
			return null;
		}

		return att.getValue();
	}

	/// Add a ``framesPerSecond'' attribute to the header.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \ensuresf
	/// The header contains a (new) ``framesPerSecond'' attribute.
	///
	/// \param value
	/// The attribute's new value.
	///

	public static void setFramesPerSecond(Header header, float value)
	{
		header.insert("framesPerSecond", new RationalAttribute(new Rational(value)));
	}

	/// Test whether the header contains a ``multiView'' attribute
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \return
	/// True if the header contains a ``multiView'' attribute
	/// false if not.
	///

	public static boolean hasMultiView(Header header)
	{
		return hasAttribute(header, "multiView");
	}

	/// Access the value of the ``multiView'' attribute.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \return
	/// A reference to the ``multiView'' attribute's value, or null
	/// if the header does not contain a ``multiView'' attribute.
	///

	public static List<String> getMultiView(Header header)
	{
		Attribute<List<String>> att = (Attribute<List<String>>) header
				.findAttribute("multiView");

		if (att == null)
		{
			return null;
		}

		return att.getValue();
	}

	/// Add a ``multiView'' attribute to the header.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \ensuresf
	/// The header contains a (new) ``multiView'' attribute.
	///
	/// \param value
	/// The attribute's new value.
	///

	public static void setMultiView(Header header, List<String> value)
	{
		header.insert("multiView", new StringVectorAttribute(value));
	}

	/// Test whether the header contains a ``worldToCamera'' attribute
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \return
	/// True if the header contains a ``worldToCamera'' attribute
	/// false if not.
	///

	public static boolean hasWorldToCamera(Header header)
	{
		return hasAttribute(header, "worldToCamera");
	}

	/// Access the value of the ``worldToCamera'' attribute.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \return
	/// A reference to the ``worldToCamera'' attribute's value,
	/// or null if the header does not contain a ``worldToCamera'' attribute.
	///

	public static M44f getWorldToCamera(Header header)
	{
		Attribute<M44f> att = (Attribute<M44f>) header.findAttribute("worldToCamera");

		if (att == null)
		{
			return null;
		}

		return att.getValue();
	}

	/// Add a ``worldToCamera'' attribute to the header.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \ensuresf
	/// The header contains a (new) ``worldToCamera'' attribute.
	///
	/// \param value
	/// The attribute's new value.
	///

	public static void setWorldToCamera(Header header, M44f value)
	{
		header.insert("worldToCamera", new M44fAttribute(value));
	}

	/// Test whether the header contains a ``worldToNDC'' attribute
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \return
	/// True if the header contains a ``worldToNDC'' attribute
	/// false if not.
	///

	public static boolean hasWorldToNDC(Header header)
	{
		return hasAttribute(header, "worldToNDC");
	}

	/// Access the value of the ``worldToNDC'' attribute.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \return
	/// A reference to the ``worldToNDC'' attribute's value,
	/// or null if the header does not contain a ``worldToNDC'' attribute.
	///

	public static M44f getWorldToNDC(Header header)
	{
		Attribute<M44f> att = (Attribute<M44f>) header.findAttribute("worldToNDC");

		if (att == null)
		{
			return null;
		}

		return att.getValue();
	}

	/// Add a ``worldToNDC'' attribute to the header.
	///
	/// \param header
	/// Header for a scan line or tiled image.
	///
	/// \ensuresf
	/// The header contains a (new) ``worldToNDC'' attribute.
	///
	/// \param value
	/// The attribute's new value.
	///

	public static void setWorldToNDC(Header header, M44f value)
	{
		header.insert("worldToNDC", new M44fAttribute(value));
	}
}
