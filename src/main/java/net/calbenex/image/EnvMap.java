package net.calbenex.image;

/**
 * Kind of environment map an image holds, stored in the "envmap" attribute.
 **/
public enum EnvMap
{
	/**
	 * Latitude-longitude map: x goes around the sphere, y from pole to pole.
	 **/
	ENVMAP_LATLONG,

	/**
	 * Cube map: the six faces of a cube stacked vertically.
	 **/
	ENVMAP_CUBE
}
