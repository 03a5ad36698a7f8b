package net.calbenex.utilities;

import net.calbenex.attributes.Chromaticities;
import net.calbenex.attributes.EnvMap;
import net.calbenex.attributes.KeyCode;
import net.calbenex.attributes.Rational;
import net.calbenex.attributes.TimeCode;
import net.calbenex.attributes.V2f;
import net.calbenex.image.Header;

/**
 * Convenience class for setting and reading standard attributes of OpenEXR image headers. <br>
 * Each method corresponds to finding or putting an attribute with a specific name and type.
 */
public class StandardAttributes {
  
  /** Returns true if a header has a specific attribute that has been specified. */
  public static boolean hasAttribute(Header header, String attName) {
    // An attribute counts as present when findAttribute returns non-null.
    return header.findAttribute(attName) != null;
  }

  /** Adds a specified attribute */
  public static void addAttribute(Header header, String attName, Object value) {
    header.insert(attName, value);
  }

  /** Returns true if the header has a chromaticities attribute. */
  public static boolean hasChromaticities(Header header) {return hasAttribute(header,"chromaticities");}
  /** Returns the {@link Chromaticities}, or null if not set.  */
  public static Chromaticities getChromaticities(Header header) {
    // Returns null when absent; a stored value of another type fails the cast with
    // ClassCastException.
    return (Chromaticities)header.findAttribute("chromaticities");
  }
  /** Sets the {@link Chromaticities} */
  public static void setChromaticities(Header header, Chromaticities chromaticities) {
    header.insert("chromaticities", chromaticities);
  }
  /** Returns true if the header has a white luminance attribute. */
  public static boolean hasWhiteLuminance(Header header) {return hasAttribute(header,"whiteLuminance");}
  /**
   * Returns 0 when absent, so an explicit 0 cannot be told from unset without hasWhiteLuminance.
   */
  public static float getWhiteLuminance(Header header) {
    Float wl = (Float)header.findAttribute("whiteLuminance");
    return wl == null ? 0.0f : wl;
  }
  /** Sets the white luminance. */
  public static void setWhiteLuminance(Header header, float whiteLuminance) {
    // The float is boxed to Float, the type the getter casts back to.
    header.insert("whiteLuminance", whiteLuminance);
  }
  /** Returns true if the header has a 'neutral' CIE xy (chromaticity) coordinate point. */
  public static boolean hasAdoptedNeutral(Header header) {return hasAttribute(header,"adoptedNeutral");}
  /** Returns a 'neutral' CIE xy (chromaticity) coordinate point, null if not set. */
  public static V2f getAdoptedNeutral(Header header) {
    return (V2f)header.findAttribute("adoptedNeutral");
  }
  /** Sets a 'neutral' CIE xy (chromaticity) coordinate point.*/
  public static void setAdoptedNeutral(Header header, V2f adoptedNeutral) {
    header.insert("adoptedNeutral", adoptedNeutral);
  }
  /** Returns true if the header has a specified rendering transform attribute. */
  public static boolean hasRenderingTransform(Header header) {
    return hasAttribute(header,"renderingTransform");
  }
  /** Returns the rendering transform reference, or an empty string if not set. */
  public static String getRenderingTransform(Header header) {
    // An absent attribute yields an empty string rather than null.
    String refToRTrans = (String)header.findAttribute("renderingTransform"); 
    return refToRTrans == null ? "" : refToRTrans;
  }
  /** Sets the rendering transform reference. */
  public static void setRenderingTransform(Header header, String refToRTrans) {
    header.insert("renderingTransform", refToRTrans);
  }
  /** Returns true if a header has the LookModTransform reference. */
  public static boolean hasLookModTransform(Header header) {return hasAttribute(header,"lookModTransform");}
  /** Returns the LookModTransform reference, or an empty string if not set. */
  public static String getLookModTransform(Header header) {
    String refToRTrans = (String)header.findAttribute("lookModTransform"); 
    return refToRTrans == null ? "" : refToRTrans;
  }
  /** Sets the LookModTransform reference. */
  public static void setLookModTransform(Header header, String refToRTrans) {
    header.insert("lookModTransform", refToRTrans);
  }
  /** Returns true if the header has a specified  x spatial resolution.*/
  public static boolean hasXDensity(Header header) {return hasAttribute(header,"xDensity");}
  /** Returns the x spatial resolution, or 0 if not set. */
  public static float getXDensity(Header header) {
    Float v = (Float)header.findAttribute("xDensity");
    return v == null ? 0.0f : v;
  }
  /**
   * Stored as a boxed Float, which getXDensity casts back.
   */
  public static void setXDensity(Header header, float xDensity) {
    header.insert("xDensity", xDensity);
  }
  
  /**
   * Owner accessors; getOwner returns an empty string when the attribute is absent.
   */
  public static boolean hasOwner(Header header) {return hasAttribute(header,"owner");}
  public static String getOwner(Header header) {
    String owner = (String)header.findAttribute("owner"); 
    return owner == null ? "" : owner;
  }
  public static void setOwner(Header header, String owner) {
    header.insert("owner", owner);
  }
  
  /**
   * Comment accessors; getComments returns an empty string when absent.
   */
  public static boolean hasComments(Header header) {return hasAttribute(header,"comments");}
  public static String getComments(Header header) {
    String comments = (String)header.findAttribute("comments"); 
    return comments == null ? "" : comments;
  }
  public static void setComments(Header header, String comments) {
    header.insert("comments", comments);
  }
  /**
   * Capture date accessors; the string is stored as given, and an empty string is returned when
   * absent.
   */
  public static boolean hasCapDate(Header header) {return hasAttribute(header,"capDate");}
  public static String getCapDate(Header header) {
    String cd = (String)header.findAttribute("capDate"); 
    return cd == null ? "" : cd;
  }
  public static void setCapDate(Header header, String capDate) {
    header.insert("capDate", capDate);
  }
  public static boolean hasUtcOffset(Header header) {return hasAttribute(header,"utcOffset");}

  /**
   * Returns 0 when absent, the same as a real offset of zero; use hasUtcOffset to tell them apart.
   */
  public static float getUtcOffset(Header header) {
    Float uo = (Float)header.findAttribute("utcOffset");
    return uo == null ? 0.0f : uo;
  }
  public static void setUtcOffset(Header header, float utcOffset) {
    header.insert("utcOffset", utcOffset);
  }
  public static boolean hasLongitude(Header header) {return hasAttribute(header,"longitude");}
  /**
   * Returns 0 when absent, which matches a real longitude of 0.
   */
  public static float getLongitude(Header header) {
    Float uo = (Float)header.findAttribute("longitude");
    return uo == null ? 0.0f : uo;
  }
  public static void setLongitude(Header header, float longitude) {
    header.insert("longitude", longitude);
  }
  public static boolean hasLatitude(Header header) {return hasAttribute(header,"latitude");}

  /**
   * Returns 0 when absent, which matches a real latitude of 0.
   */
  public static float getLatitude(Header header) {
    Float uo = (Float)header.findAttribute("latitude");
    return uo == null ? 0.0f : uo;
  }
  public static void setLatitude(Header header, float latitude) {
    header.insert("latitude", latitude);
  }
  public static boolean hasAltitude(Header header) {return hasAttribute(header,"altitude");}
  /**
   * Returns 0 when absent, which matches a real altitude of 0.
   */
  public static float getAltitude(Header header) {
    Float uo = (Float)header.findAttribute("altitude");
    return uo == null ? 0.0f : uo;
  }
  public static void setAltitude(Header header, float altitude) {
    header.insert("altitude", altitude);
  }
  public static boolean hasFocus(Header header) {return hasAttribute(header,"focus");}

  /**
   * Returns 0 when absent; check hasFocus before trusting the value.
   */
  public static float getFocus(Header header) {
    Float uo = (Float)header.findAttribute("focus");
    return uo == null ? 0.0f : uo;
  }
  public static void setFocus(Header header, float focus) {
    header.insert("focus", focus);
  }
  public static boolean hasExpTime(Header header) {return hasAttribute(header,"expTime");}
  /**
   * Returns 0 when absent; check hasExpTime before trusting the value.
   */
  public static float getExpTime(Header header) {
    Float uo = (Float)header.findAttribute("expTime");
    return uo == null ? 0.0f : uo;
  }
  public static void setExpTime(Header header, float expTime) {
    header.insert("expTime", expTime);
  }
  public static boolean hasAperture(Header header) {return hasAttribute(header,"aperture");}
  /**
   * Returns 0 when absent; check hasAperture before trusting the value.
   */
  public static float getAperture(Header header) {
    Float uo = (Float)header.findAttribute("aperture");
    return uo == null ? 0.0f : uo;
  }
  public static void setAperture(Header header, float aperture) {
    header.insert("aperture", aperture);
  }
  public static boolean hasIsoSpeed(Header header) {return hasAttribute(header,"isoSpeed");}
  /**
   * Returns 0 when absent; check hasIsoSpeed before trusting the value.
   */
  public static float getIsoSpeed(Header header) {
    Float uo = (Float)header.findAttribute("isoSpeed");
    return uo == null ? 0.0f : uo;
  }
  public static void setIsoSpeed(Header header, float isoSpeed) {
    header.insert("isoSpeed", isoSpeed);
  }
  public static boolean hasEnvmap(Header header) {return hasAttribute(header,"envmap");}
  /**
   * Returns null when absent.
   */
  public static EnvMap getEnvmap(Header header) {
    return (EnvMap)header.findAttribute("envmap");
  }
  public static void setEnvmap(Header header, EnvMap envMap) {
    header.insert("envmap", envMap);
  }
  public static boolean hasKeyCode(Header header) {return hasAttribute(header,"keyCode");}
  /**
   * Returns null when absent.
   */
  public static KeyCode getKeyCode(Header header) {
    return (KeyCode)header.findAttribute("keyCode");
  }
  public static void setKeyCode(Header header, KeyCode keyCode) {
    header.insert("keyCode", keyCode);
  }
  public static boolean hasTimeCode(Header header) {return hasAttribute(header,"timeCode");}
  /**
   * Returns null when absent.
   */
  public static TimeCode getTimeCode(Header header) {
    return (TimeCode)header.findAttribute("timeCode");
  }
  public static void setTimeCode(Header header, TimeCode timeCode) {
    header.insert("timeCode", timeCode);
  }
  public static boolean hasWrapmodes(Header header) {return hasAttribute(header,"wrapmodes");}
  public static String getWrapmodes(Header header) {
    String wm = (String)header.findAttribute("wrapmodes");
    // Absent wrap modes default to "black", unlike the other string getters, which default to an
    // empty string.
    return wm == null ? "black" : wm;
  }
  public static void setWrapmodes(Header header, String wrapmodes) {
    header.insert("wrapmodes", wrapmodes);
  }
  public static boolean hasFramesPerSecond(Header header) {return hasAttribute(header,"framesPerSecond");}
  /**
   * Returns null when absent.
   */
  public static Rational getFramesPerSecond(Header header) {
    return (Rational)header.findAttribute("framesPerSecond");
  }
  public static void setFramesPerSecond(Header header, Rational framesPerSecond) {
    header.insert("framesPerSecond", framesPerSecond);
  }

  
}
