package com.telsarel.glucoar;

public class default_values {

    //Defino las keys de al base de datos (mismo nombre en la base de datos)

    //Valores del tipo: var = "nombre"

    public static String KEY_FIRST_NAME = "first_name";
    /**
     * Must match the column names used in UserDBHelper.
     */
    public static String KEY_LAST_NAME = "last_name";

    //Defino el rango de frecuencias que se va a obtener, inicial y final
    public static final int INITIAL_FREQUENCY = 1800;
    /**
     * Both ends are included: 401 frequencies, each a Freq_ column in Full_History.
     */
    public static final int FINAL_FREQUENCY = 2200;

    //Cantidad de mediciones a las que se les actualiza el valor de glucosa
    public static final int CANT_MEASURES = 1;
}
