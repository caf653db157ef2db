package com.belletro.weather.data.festival;

import java.util.List;

/**
 * The festival customs page (/card/festivalinfo): customs, taboos and customs by area.
 */
public class ConventionList {
    public List<Convention> conventions;
    public List<Taboo> taboos;
    public List<AreaConvention> areaConventions;
}
