/*
 * Stand-in for libSDL, libFHDEV_Discover and libFHDEV_Net, the SDL player and the camera
 * board's discovery and network libraries that gxSelectUFOActivity loads. Nothing of them is
 * called directly from Java: they only need to load. The natives that the app calls live in
 * libmain (main.c).
 */
