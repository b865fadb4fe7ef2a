/*
 * Console tool that either builds the geo match model from a CSV dump and serialises it to the
 * model file, or loads that model file. It then prints the geo matches for each typed string until
 * "q" is entered. args[0] is the conf root, and the relative paths are appended to it directly.
 */
package com.zoho.nlp.scalarIdentifier.geo;

import com.zoho.nlp.matchfinder.data.DataMatchFinderModel;
import com.zoho.nlp.scalarIdentifier.geo.advDataStructure.AdvDataStructureGeoColumnFinder;
import com.zoho.nlp.scalarIdentifier.geo.advDataStructure.model.GeoDataModelUtil;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GeoMatchFinderDemo {

    private static final String ZRGEODUMPFILE = "zrgeoredisdump.csv";
    private static final String MODEL_NAME = "en-scalar-GeoData-model.bin";
    /**
     * The path is concatenated to args[0] without a separator, so args[0] must end with one.
     */
    private static final String FILEPATH = "conf/nlp/dictionary/columnTypeSuggest/";
    

    public static void main(String[] args) throws FileNotFoundException, IOException {
        if (args.length > 0) {

            System.out.println("1. Create\n 2. Load\n Choose:");
            Scanner in = new Scanner(new InputStreamReader(System.in));

            // Input that is not an integer throws NumberFormatException out of main.
            int choice = Integer.parseInt(in.nextLine());



              GeoMatchFinderDemo geoMatchFinderDemo = new GeoMatchFinderDemo();
              
              // A choice other than 1 or 2 leaves the model null, and the finder is still built
              // from it.
              DataMatchFinderModel dataMatchFinderModel = null;
              switch (choice)
                  {
                  
                      case 1 :
                    
                          long trieCreationStartTime = System.currentTimeMillis();
                          dataMatchFinderModel = 
                                  GeoDataModelUtil.createGeoModel(args[0] + FILEPATH + ZRGEODUMPFILE,false);
                             
                             // The measured time covers model construction only, not the
                             // serialisation that follows.
                             long trieCreationEndtime = System.currentTimeMillis();
                             FileOutputStream file = new FileOutputStream(args[0] + FILEPATH + MODEL_NAME);
                    ObjectOutputStream out = new ObjectOutputStream(file);
                    try{
                        // ObjectOutputStream needs the whole model graph to be Serializable. A
                        // write failure is logged, not rethrown, and the model file may be left
                        // partly written.
                        out.writeObject(dataMatchFinderModel);
                    }
                    catch(Exception e){
                        Logger.getLogger(GeoMatchFinderDemo.class.getName()).log(Level.SEVERE,
                                "Error while writing geo data in file", e);
                    }
                    finally{
                           // The finally block closes both streams and logs the creation time even
                           // when the write failed.
                           out.close();
                           file.close();
                           Logger.getLogger(GeoMatchFinderDemo.class.getName()).log(Level.INFO,
                                   "Geo Structure Creation time: " + (trieCreationEndtime - trieCreationStartTime));
                    }
                    break;

                  
                  case 2:
                      dataMatchFinderModel = 
                              GeoDataModelUtil.loadGeoModel(args[0] + FILEPATH + MODEL_NAME);

                      break;
                  default:
                      break;
                  }
            

              AdvDataStructureGeoColumnFinder geoRevFinder = new AdvDataStructureGeoColumnFinder(dataMatchFinderModel);
            while (true) {
                System.out.println("Enter the string:");
                String targetString = in.nextLine();
                // Only the exact, case-sensitive "q" quits. Any other input, including an empty
                // line, is looked up.
                if(targetString.equals("q")){
                    break;
                }
                System.out.println(Arrays.toString(geoRevFinder.getGeoMatches(targetString)));
            }

        } else {
            // With no argument, the tool only logs this message and main returns.
            Logger.getLogger(GeoMatchFinderDemo.class.getName()).log(Level.SEVERE,
                    "File path to conf should be passed as argument");
        }
    }
}
