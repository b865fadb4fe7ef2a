/*
 * Command-line tool that builds the geo match model from the CSV dump and serializes it to a .bin
 * file. The user picks an option from standard input. Option 1 passes the conf root from the first
 * argument and the shared Scanner to create. create builds the model through GeoDataModelUtil,
 * writes it with Java serialization and then prints timing figures.
 */
package com.zoho.nlp.scalarIdentifier.geo.advDataStructure.model;

import com.zoho.nlp.matchfinder.data.DataMatchFinderModel;

import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GeoDataModelCreator {
        private static final Logger LOGGER = Logger.getLogger(GeoDataModelCreator.class.getName());

        public static void main(String[] args) {
                PrintStream printStream = System.out; printStream.println("1. Create\n 2. Load\n Choose:");
                // A first line that is not a number throws NumberFormatException before any option
                // runs.
                Scanner in = new Scanner(new InputStreamReader(System.in)); int choice = Integer.parseInt(in.nextLine());
                switch(choice) {
                        // Only this option reads args[0], so running option 1 without an argument
                        // fails here; any choice other than 1 or 2 exits without doing anything.
                        case 1: create(args[0], in);
                                break;
                        case 2: load(in);
                                break;
                        default: ;
                }

        }

        /**
         * confRoot is prefixed by plain concatenation, so it must end with a path separator.
         */
        public static void create(String confRoot, Scanner in) {
                try {
                        PrintStream printStream = System.out;
                        printStream.println("Enter the destination file name:"); String destination = in.nextLine();
                        long startTime = System.currentTimeMillis(); long endTime = System.currentTimeMillis();
                        long trieCreationStartTime = System.currentTimeMillis(); 
                        // The source CSV and the output directory are under the conf root given as
                        // argument; only the output file name suffix comes from user input.
                        DataMatchFinderModel treeInterface = GeoDataModelUtil.createGeoModel(confRoot + "conf/nlp/dictionary/columnTypeSuggest/zrgeoredisdump.csv", false);
                        long trieCreationEndtime = System.currentTimeMillis();
                        // The typed name goes between the fixed prefix and suffix: entering Test
                        // writes en-scalar-GeoData-modelTest.bin.
                        FileOutputStream file = new FileOutputStream(confRoot + "conf/nlp/dictionary/columnTypeSuggest/en-scalar-GeoData-model" + destination + ".bin");
                        ObjectOutputStream out = new ObjectOutputStream(file);
                        try{
                                // Serializes the whole model as one object, which
                                // GeoDataModelUtil.loadGeoModel reads back with readObject.
                                out.writeObject(treeInterface);
                        } catch (Exception e) {
                                LOGGER.log(Level.SEVERE, "Error while writing geo data in file " + e.getMessage());
                        } finally {
                                // Both streams are closed and timings printed even when writing
                                // fails.
                                out.close(); file.close(); printStream.println("Data loading time : " + (endTime - startTime)); 
                                printStream.println("Geo Structure Creation time: " + (trieCreationEndtime - trieCreationStartTime));
                        }
                }catch(Exception ex) {
                        LOGGER.log(Level.SEVERE,"Error while creating model for geo data " + ex.getMessage());
                }
        }

        public static void load(Scanner in) {
                PrintStream printStream = System.out;
                printStream.println("Enter the file name:"); in.nextLine(); 
        }
}
