/*
 * Marker type shared by every item the contest list adapter can show.
 */
package com.rallador.scribbly.contest;

interface ContestViewModel {}
