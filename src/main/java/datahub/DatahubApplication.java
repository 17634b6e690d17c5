/*
 * Starts the Spring Boot application, which sets up the web endpoints and components found in this
 * package and below.
 */
package datahub;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class DatahubApplication {

	public static void main(String[] args) {
		SpringApplication.run(DatahubApplication.class, args);
	}

}
